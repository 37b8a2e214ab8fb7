/*
 * Supplies the beauty panel's data: the fixed BeautyItem list with starting values and icons, the
 * list of face presets, and per-preset values that saveParams writes into existing items. Preset
 * values come from built-in tables, except the custom preset, which reads a JSON file under
 * AppConfig.getBaseDir(). setFaceJson writes that file on TaskExecutor and then tells the
 * presenter through onSaveSucceed(0), while reset deletes it. The two blur amounts are not kept in
 * items but in fields that buildParamMap overwrites as a side effect, so read them through the
 * getters after saveParams has run.
 */
package com.dalneno.videopaper.maker.face;

import android.text.TextUtils;

import com.dalneno.videomaker.R;

import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.app.AppConfig;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceParamProvider implements FaceDataSource{

    /**
     * Starting values that loadParams gives items, on the same 0-to-1 scale as the preset tables
     * in buildParamMap.
     */
    public final float defaultSkinDetect = 1.f;
    public final float defaultHeavyBlur = 0.f;
    public final float defaultHeavyBlurLevel = 0.7f;
    public final float defaultBlurLevel = 0.7f;
    public final float defaultColorLevel = 0.5f;
    public final float defaultRedLevel = 0.5f;
    public final float defaultEyeBright = 0.f;
    public final float defaultToothWhiten = 0.f;
    public final float defaultCustomLevel = 4.f;
    public final float defaultScale = 1.f;

    public final float defaultEyeEnlarging = 0.4f;
    public final float defaultCheekThinning = 0.4f;
    public final float defaultEyeLevel = 0.4f;
    public final float defaultMouthLevel = 0.4f;
    public final float defaultChinLevel = 0.3f;
    public final float defaultForeheadLevel = 0.3f;

    public final float defaultNoseLevel = 0.5f;
    public final float defaultMouthIntensity = 0.4f;

    /**
     * Blur amounts held outside the item list; both start at 0.7 and are replaced on every
     * buildParamMap call.
     */
    float heavyBlurLevel = 0.7f;
    float blurLevel = 0.7f;

    /**
     * Read by loadCustomFace, overwritten by setFaceJson and deleted by reset.
     */
    final String customFacePath = AppConfig.getBaseDir() + "maker/custom_face.json";

    FaceBeautyPresenter callback;
    /**
     * The presenter is only called back after setFaceJson's background write.
     */
    FaceParamProvider(FaceBeautyPresenter callback){
        this.callback = callback;
    }

    /**
     * Builds a new list on each call, in display order: the last-step entry first, the restore
     * entry last, and the twelve adjustable ids between them. minValue, maxValue, sortOrder and
     * groupId keep their field defaults (0, 100, 0, 0), and checkMode stays 1 except for skin
     * detect and heavy blur.
     */
    @Override
    public List<BeautyItem> loadParams() {
        ArrayList<BeautyItem> items = new ArrayList<>();

        // A navigation entry with value 0 that uses the same icon for both states; no preset table
        // has a value for it.
        BeautyItem item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_LAST_STEP;
        item.value = 0;
        item.nameRes = R.string.maker_go_last_step;
        item.normalIconRes = R.drawable.maker_go_last_step;
        item.checkedIconRes = R.drawable.maker_go_last_step;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_SkinDetect;
        // Switch mode 2, with value 1 as its starting state.
        item.checkMode = 2;
        item.value = defaultSkinDetect;
        item.nameRes = R.string.beauty_box_skin_detect;
        item.normalIconRes = R.drawable.maker_fu_skin_detect_normal;
        item.checkedIconRes = R.drawable.maker_fu_skin_detect_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_HeavyBlur;
        // Two-state mode 3, starting at 0.
        item.checkMode = 3;
        item.value = defaultHeavyBlur;
        item.nameRes = R.string.beauty_box_heavy_blur_normal;
        item.normalIconRes = R.drawable.maker_fu_skin_blur_normal;
        item.checkedIconRes = R.drawable.maker_fu_skin_blur_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_ColorLevel;
        item.value = defaultColorLevel;
        item.nameRes = R.string.beauty_box_color_level;
        item.normalIconRes = R.drawable.maker_fu_skin_color_normal;
        item.checkedIconRes = R.drawable.maker_fu_skin_color_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_RedLevel;
        item.value = defaultRedLevel;
        item.nameRes = R.string.beauty_box_red_level;
        item.normalIconRes = R.drawable.maker_fu_skin_red_normal;
        item.checkedIconRes = R.drawable.maker_fu_skin_red_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_EyeBright;
        item.value = defaultEyeBright;
        item.nameRes = R.string.beauty_box_eye_bright;
        item.normalIconRes = R.drawable.maker_fu_eye_bright_normal;
        item.checkedIconRes = R.drawable.maker_fu_eye_bright_checked;

        items.add(item);
        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_ToothWhiten;
        item.value = defaultToothWhiten;
        item.nameRes = R.string.beauty_box_tooth_whiten;
        item.normalIconRes = R.drawable.maker_fu_tooth_normal;
        item.checkedIconRes = R.drawable.maker_fu_tooth_checked;
        items.add(item);
        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_EyeEnlarging;
        item.value = defaultEyeEnlarging;
        item.nameRes = R.string.beauty_box_eye_enlarge;
        item.normalIconRes = R.drawable.maker_fu_eye_large_normal;
        item.checkedIconRes = R.drawable.maker_fu_eye_large_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_CheekThinning;
        item.value = defaultCheekThinning;
        item.nameRes = R.string.beauty_box_cheek_thinning;
        item.normalIconRes = R.drawable.maker_fu_cheek_thin_normal;
        item.checkedIconRes = R.drawable.maker_fu_cheek_thin_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_IntensityChin;
        item.value = defaultChinLevel;
        item.nameRes = R.string.beauty_box_intensity_chin;
        item.normalIconRes = R.drawable.maker_fu_chin_normal;
        item.checkedIconRes = R.drawable.maker_fu_chin_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_IntensityForehead;
        item.value = defaultForeheadLevel;
        item.nameRes = R.string.beauty_box_intensity_forehead;
        item.normalIconRes = R.drawable.maker_fu_cheek_thin_normal;
        item.checkedIconRes = R.drawable.maker_fu_cheek_thin_checked;

        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_IntensityNose;
        item.value = defaultNoseLevel;
        item.nameRes = R.string.beauty_box_intensity_nose;
        item.normalIconRes = R.drawable.maker_fu_nose_normal;
        item.checkedIconRes = R.drawable.maker_fu_nose_checked;
        items.add(item);

        item = new BeautyItem();
        item.id = BeautyItem.BeautyId.ID_IntensityMouth;
        item.value = defaultMouthIntensity;
        item.nameRes = R.string.beauty_box_intensity_mouth;
        item.normalIconRes = R.drawable.maker_fu_mouth_normal;
        item.checkedIconRes = R.drawable.maker_fu_mouth_checked;
        items.add(item);

        item = new BeautyItem();
        // Like the last-step entry, it has value 0 and one icon for both states, and no preset
        // table has a value for it.
        item.id = BeautyItem.BeautyId.ID_restore;
        item.value = 0;
        item.nameRes = R.string.maker_go_restore;
        item.normalIconRes = R.drawable.maker_restore_norma;
        item.checkedIconRes = R.drawable.maker_restore_norma;
        items.add(item);

        return items;
    }

    /**
     * Returns six presets in fixed order: original, custom, nvsheng, wanhong, keai, jingzhi. The
     * literals 0 and 1 equal face_ori and face_custom, and checked and progress keep their
     * defaults.
     */
    @Override
    public List<FacePreset> loadCustomParams() {

        ArrayList<FacePreset> items = new ArrayList<>();
        FacePreset facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_ori;
        facePreset.faceType = 0;
        facePreset.nameRes = R.string.maker_face_name_ori;
        items.add(facePreset);

        facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_custom;
        facePreset.faceType = 1;
        facePreset.nameRes = R.string.maker_face_name_custom;
        items.add(facePreset);

        facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_nvsheng;
        facePreset.faceType = FacePreset.face_nvsheng;
        facePreset.nameRes = R.string.maker_face_name_nvsheng;
        items.add(facePreset);

        facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_wanghong;
        facePreset.faceType = FacePreset.face_wanhong;
        facePreset.nameRes = R.string.maker_face_name_wanhong;
        items.add(facePreset);

        facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_keai;
        facePreset.faceType = FacePreset.face_keai;
        facePreset.nameRes = R.string.maker_face_name_keai;
        items.add(facePreset);

        facePreset = new FacePreset();
        facePreset.iconRes = R.drawable.maker_face_jingzhi;
        facePreset.faceType = FacePreset.face_jingzhi;
        facePreset.nameRes = R.string.maker_face_name_jingzhi;
        items.add(facePreset);

        return items;
    }

    @Override
    public void saveParams(ArrayList<BeautyItem> items, int faceType) {

        // Building the map also updates both blur fields, even if no item matches.
        HashMap<BeautyItem.BeautyId,Float> params = buildParamMap(faceType);

        // Only ids present in the map are overwritten. ID_LAST_STEP and ID_restore always keep
        // their value, and so do shape items for a faceType that has no shape table. Example:
        // face_keai gives ID_EyeEnlarging 1.0 and ID_CheekThinning 0.4.
        for(int i=0;i<items.size();i++){
            BeautyItem item = items.get(i);
            Float value = params.get(item.id);
            if(value != null)
                item.value = value;
        }
    }

    /**
     * Chooses among three sources: a fixed table for face_ori, the JSON file for face_custom, and
     * a shared skin table plus a per-type shape table for anything else. A faceType outside 0–5,
     * such as 6, takes the last branch, so it gets skin values and blur 0.7 but no shape entries.
     */
    private HashMap<BeautyItem.BeautyId, Float> buildParamMap(int faceType){
        HashMap<BeautyItem.BeautyId, Float> map =  new HashMap<>();
        // Original turns off skin detect and every skin level, and sets both blur fields to 0.
        // Shape values are 0, except chin, forehead and mouth, which are 0.5.
        if (faceType == FacePreset.face_ori) {
            map.put(BeautyItem.BeautyId.ID_SkinDetect, 0.f);
            //磨皮参数
            map.put(BeautyItem.BeautyId.ID_HeavyBlur, 0.f);
            setBlurLevel(0.f);
            setHeavyBlurAmount(0.f);

            map.put(BeautyItem.BeautyId.ID_ColorLevel, 0.f);
            map.put(BeautyItem.BeautyId.ID_RedLevel, 0.f);
            map.put(BeautyItem.BeautyId.ID_EyeBright, 0.f);
            map.put(BeautyItem.BeautyId.ID_ToothWhiten, 0.f);
            //美型参数
            map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 0f);
            map.put(BeautyItem.BeautyId.ID_CheekThinning, 0f);
            map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.5f);
            map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.5f);
            map.put(BeautyItem.BeautyId.ID_IntensityNose, 0.f);
            map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.5f);
        } else if (faceType == FacePreset.face_custom) {
            loadCustomFace(map);

        } else {
            // Skin values and blur 0.7 shared by every type other than original and custom; they
            // match the custom fallback used when the file is empty.
            map.put(BeautyItem.BeautyId.ID_SkinDetect, 1.f);
            //磨皮参数
            map.put(BeautyItem.BeautyId.ID_HeavyBlur, 0.f);
            setBlurLevel(0.7f);
            setHeavyBlurAmount(0.7f);
            map.put(BeautyItem.BeautyId.ID_ColorLevel, 0.5f);
            map.put(BeautyItem.BeautyId.ID_RedLevel, 0.5f);
            map.put(BeautyItem.BeautyId.ID_EyeBright, 0.f);
            map.put(BeautyItem.BeautyId.ID_ToothWhiten, 0.f);
            if (faceType == FacePreset.face_wanhong) {
                //美型参数
                map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 0.8f);
                map.put(BeautyItem.BeautyId.ID_CheekThinning, 0.9f);
                map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.8f);
                map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.95f);
                map.put(BeautyItem.BeautyId.ID_IntensityNose, 0.9f);
                map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.2f);
            } else if (faceType == FacePreset.face_nvsheng) {
                //美型参数
                map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 0.75f);
                map.put(BeautyItem.BeautyId.ID_CheekThinning, 0.7f);
                map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.7f);
                map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.75f);
                map.put(BeautyItem.BeautyId.ID_IntensityNose, 0.65f);
                map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.3f);
            } else if (faceType == FacePreset.face_keai) {
                //美型参数
                map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 1.0f);
                map.put(BeautyItem.BeautyId.ID_CheekThinning, 0.4f);
                map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.2f);
                map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.35f);
                map.put(BeautyItem.BeautyId.ID_IntensityNose, 0.3f);
                map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.0f);
            } else if (faceType == FacePreset.face_jingzhi) {
                //美型参数
                map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 0.2f);
                map.put(BeautyItem.BeautyId.ID_CheekThinning, 1.0f);
                map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.65f);
                map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.95f);
                map.put(BeautyItem.BeautyId.ID_IntensityNose, 1.0f);
                map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.0f);
            }
        }
        return map;
    }

    /**
     * Takes a raw HashMap and puts BeautyId keys with Float values, the same shape buildParamMap
     * returns. When the read yields null or empty text, it falls back to values equal to this
     * class's default constants, for example 0.4 for eye enlarging and 0.3 for chin.
     */
    private void loadCustomFace(HashMap map){
        String faceJson = FileUtil.readFile(customFacePath);
        if(TextUtils.isEmpty(faceJson)){
            map.put(BeautyItem.BeautyId.ID_SkinDetect, 1.f);
            map.put(BeautyItem.BeautyId.ID_HeavyBlur, 0.f);
            setBlurLevel(0.7f);
            setHeavyBlurAmount(0.7f);
            map.put(BeautyItem.BeautyId.ID_ColorLevel, 0.5f);
            map.put(BeautyItem.BeautyId.ID_RedLevel, 0.5f);
            map.put(BeautyItem.BeautyId.ID_EyeBright, 0.f);
            map.put(BeautyItem.BeautyId.ID_ToothWhiten, 0.f);
            //美型参数
            map.put(BeautyItem.BeautyId.ID_EyeEnlarging, 0.4f);
            map.put(BeautyItem.BeautyId.ID_CheekThinning, 0.4f);
            map.put(BeautyItem.BeautyId.ID_IntensityChin, 0.3f);
            map.put(BeautyItem.BeautyId.ID_IntensityForehead, 0.3f);
            map.put(BeautyItem.BeautyId.ID_IntensityNose, 0.5f);
            map.put(BeautyItem.BeautyId.ID_IntensityMouth, 0.4f);
        }else {
            try {
                // Each key under "param" falls back to the same default if absent.
                // "heavyBlurLevel" ends up in the heavyBlurLevel field and "blurLevel" in the
                // blurLevel field, through setBlurLevel and setHeavyBlurAmount respectively.
                JSONObject root = new JSONObject(faceJson);
                JSONObject param = root.optJSONObject("param");
                root = new JSONObject();

                float skinDetect = (float) param.optDouble("skinDetect", 1.f);
                map.put(BeautyItem.BeautyId.ID_SkinDetect, skinDetect);
                float heavyBlur = (float) param.optDouble("heavyBlur", 0.f);
                map.put(BeautyItem.BeautyId.ID_HeavyBlur, heavyBlur);
                setBlurLevel((float) param.optDouble("heavyBlurLevel", 0.7f));
                setHeavyBlurAmount((float) param.optDouble("blurLevel", 0.7f));
                float colorLevel = (float) param.optDouble("colorLevel", 0.5f);
                map.put(BeautyItem.BeautyId.ID_ColorLevel, colorLevel);
                float redLevel = (float) param.optDouble("redLevel", 0.5f);
                map.put(BeautyItem.BeautyId.ID_RedLevel, redLevel);
                float eyeBright = (float) param.optDouble("eyeBright", 0.f);
                map.put(BeautyItem.BeautyId.ID_EyeBright, eyeBright);
                float toothWhiten = (float) param.optDouble("toothWhiten", 0.f);
                map.put(BeautyItem.BeautyId.ID_ToothWhiten, toothWhiten);
                //美型参数
                float eyeEnlarging = (float) param.optDouble("eyeEnlarging", 0.4f);
                map.put(BeautyItem.BeautyId.ID_EyeEnlarging, eyeEnlarging);
                float cheekThinning = (float) param.optDouble("cheekThinning", 0.4f);
                map.put(BeautyItem.BeautyId.ID_CheekThinning, cheekThinning);
                float intensityChin = (float) param.optDouble("intensityChin", 0.3f);
                map.put(BeautyItem.BeautyId.ID_IntensityChin, intensityChin);
                float intensityForehead = (float) param.optDouble("intensityForehead", 0.3f);
                map.put(BeautyItem.BeautyId.ID_IntensityForehead, intensityForehead);
                float intensityNose = (float) param.optDouble("intensityNose", 0.5f);
                map.put(BeautyItem.BeautyId.ID_IntensityNose, intensityNose);
                float intensityMouth = (float) param.optDouble("intensityMouth", 0.4f);
                map.put(BeautyItem.BeautyId.ID_IntensityMouth, intensityMouth);
                root.put("param", param);

            } catch (JSONException e) {
                // If the text is not valid JSON, the constructor throws before any put, so the map
                // stays empty and saveParams leaves every item and both blur fields unchanged.
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Writes heavyBlurLevel, the field that getHeavyBlurLevel returns.
     */
    @Override
    public void setBlurLevel(float level) {
        this.heavyBlurLevel = level;
    }

    @Override
    public float getHeavyBlurLevel() {
        return heavyBlurLevel;
    }

    /**
     * Writes blurLevel, the field that getBlurLevel returns.
     */
    @Override
    public void setHeavyBlurAmount(float amount) {
        this.blurLevel = amount;
    }

    @Override
    public float getBlurLevel() {
        return blurLevel;
    }

    /**
     * Deletes only the file; items and blur fields keep their values, and the next custom load
     * takes the empty-text fallback.
     */
    @Override
    public void reset() {
        FileUtil.deleteFile(customFacePath);
    }

    @Override
    public void setFaceJson(final String faceJson) {

        // The write and the callback both run inside the submitted Runnable, so the presenter
        // hears onSaveSucceed(0) only after writeFile returns, whose result is not checked.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeFile(customFacePath, faceJson, false);
                callback.onSaveSucceed(0);
            }
        });
    }
}
