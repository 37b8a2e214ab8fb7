/*
 * Builds the rows and presets for the face beauty panel and turns a preset into row values.
 * saveFaceParams asks buildParamMap for the preset's values, which putSkin, putShape or
 * loadCustomFace fill in, then copies them onto each row's defaultValue; the same call can also
 * change blurLevel and heavyBlurLevel, which the getters return. The custom preset lives in one
 * JSON file shared by saveParamJson, loadCustomFace and clearSavedParams.
 */
package com.dalneno.videopaper.maker.face;

import android.text.TextUtils;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.face.FaceParam.BeautyParamId;

import nordaria.app.AppConfig;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FacePresenter's data source: the beauty rows, the face presets with their values, and the custom
 * face kept as JSON at customFacePath.
 */
class FaceDataSourceImpl {

    /**
     * One fixed file under the base directory holds the custom face; saving overwrites it, and
     * deleting it makes the next custom load use built-in values.
     */
    final String customFacePath = AppConfig.getBaseDir() + "maker/custom_face.json";

    /**
     * The blur levels are not row values; applying a preset sets them.
     */
    float heavyBlurLevel = 0.7f;
    float blurLevel = 0.7f;

    /**
     * Receives onSaveSucceeded after the custom face has been written.
     */
    final FacePresenter presenter;

    FaceDataSourceImpl(FacePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a new list on each call, so saveFaceParams can change defaultValue without touching
     * another caller's list. No preset map holds the last-step and restore ids, so presets never
     * change those two rows.
     */
    List<FaceParam> getFaceParams() {
        ArrayList<FaceParam> items = new ArrayList<>();
        items.add(new FaceParam(BeautyParamId.ID_LAST_STEP, R.string.maker_go_last_step, 0, 100, 0,
                R.drawable.maker_go_last_step, R.drawable.maker_go_last_step, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_SkinDetect, R.string.beauty_box_skin_detect, 0, 100, 1f,
                R.drawable.maker_fu_skin_detect_normal, R.drawable.maker_fu_skin_detect_checked, 0, 0, 2));
        items.add(new FaceParam(BeautyParamId.ID_HeavyBlur, R.string.beauty_box_heavy_blur_normal, 0, 100, 0f,
                R.drawable.maker_fu_skin_blur_normal, R.drawable.maker_fu_skin_blur_checked, 0, 0, 3));
        items.add(new FaceParam(BeautyParamId.ID_ColorLevel, R.string.beauty_box_color_level, 0, 100, 0.5f,
                R.drawable.maker_fu_skin_color_normal, R.drawable.maker_fu_skin_color_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_RedLevel, R.string.beauty_box_red_level, 0, 100, 0.5f,
                R.drawable.maker_fu_skin_red_normal, R.drawable.maker_fu_skin_red_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_EyeBright, R.string.beauty_box_eye_bright, 0, 100, 0f,
                R.drawable.maker_fu_eye_bright_normal, R.drawable.maker_fu_eye_bright_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_ToothWhiten, R.string.beauty_box_tooth_whiten, 0, 100, 0f,
                R.drawable.maker_fu_tooth_normal, R.drawable.maker_fu_tooth_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_EyeEnlarging, R.string.beauty_box_eye_enlarge, 0, 100, 0.4f,
                R.drawable.maker_fu_eye_large_normal, R.drawable.maker_fu_eye_large_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_CheekThinning, R.string.beauty_box_cheek_thinning, 0, 100, 0.4f,
                R.drawable.maker_fu_cheek_thin_normal, R.drawable.maker_fu_cheek_thin_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_IntensityChin, R.string.beauty_box_intensity_chin, -50, 50, 0.3f,
                R.drawable.maker_fu_chin_normal, R.drawable.maker_fu_chin_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_IntensityForehead, R.string.beauty_box_intensity_forehead, -50, 50, 0.3f,
                R.drawable.maker_fu_cheek_thin_normal, R.drawable.maker_fu_cheek_thin_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_IntensityNose, R.string.beauty_box_intensity_nose, 0, 100, 0.5f,
                R.drawable.maker_fu_nose_normal, R.drawable.maker_fu_nose_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_IntensityMouth, R.string.beauty_box_intensity_mouth, -50, 50, 0.4f,
                R.drawable.maker_fu_mouth_normal, R.drawable.maker_fu_mouth_checked, 0, 0, 1));
        items.add(new FaceParam(BeautyParamId.ID_restore, R.string.maker_go_restore, 0, 100, 0,
                R.drawable.maker_restore_norma, R.drawable.maker_restore_norma, 0, 0, 1));
        return items;
    }

    /**
     * Also a new list per call; each entry carries only its type, icon and name, and buildParamMap
     * branches on that type.
     */
    List<FaceFilter> getCustomFaces() {
        ArrayList<FaceFilter> items = new ArrayList<>();
        items.add(newFace(FaceFilter.face_ori, R.drawable.maker_face_ori, R.string.maker_face_name_ori));
        items.add(newFace(FaceFilter.face_custom, R.drawable.maker_face_custom, R.string.maker_face_name_custom));
        items.add(newFace(FaceFilter.face_nvsheng, R.drawable.maker_face_nvsheng, R.string.maker_face_name_nvsheng));
        items.add(newFace(FaceFilter.face_wanhong, R.drawable.maker_face_wanghong, R.string.maker_face_name_wanhong));
        items.add(newFace(FaceFilter.face_keai, R.drawable.maker_face_keai, R.string.maker_face_name_keai));
        items.add(newFace(FaceFilter.face_jingzhi, R.drawable.maker_face_jingzhi, R.string.maker_face_name_jingzhi));
        return items;
    }

    private FaceFilter newFace(int type, int iconRes, int nameRes) {
        FaceFilter face = new FaceFilter();
        face.type = type;
        face.iconRes = iconRes;
        face.nameRes = nameRes;
        return face;
    }

    /**
     * Sets each row's defaultValue to the value of the given preset; rows the preset does not hold
     * keep theirs.
     */
    void saveFaceParams(ArrayList<FaceParam> items, int faceType) {
        // A null list is ignored, and the blur levels then stay as they were too.
        if (items == null) {
            return;
        }
        // The map is built before the loop, so the blur fields change even when the list is empty.
        HashMap<BeautyParamId, Float> params = buildParamMap(faceType);
        for (int i = 0; i < items.size(); i++) {
            FaceParam item = items.get(i);
            Float value = params.get(item.paramId);
            // A missing key leaves the row as it was: for example the last-step and restore rows,
            // or the shape rows under a face type that no branch of buildParamMap matches.
            if (value != null) {
                item.defaultValue = value;
            }
        }
    }

    /**
     * Chooses values by face type. For face_keai, say, putSkin gives skin detect 1, heavy blur 0,
     * color 0.5, red 0.5, eye bright and tooth whiten 0, and sets both blur levels to 0.7;
     * putShape then adds eye 1.0, cheek 0.4, chin 0.2, forehead 0.35, nose 0.3 and mouth 0.0.
     */
    private HashMap<BeautyParamId, Float> buildParamMap(int faceType) {
        HashMap<BeautyParamId, Float> map = new HashMap<>();
        if (faceType == FaceFilter.face_ori) {
            putSkin(map, 0f, 0f, 0f, 0f);
            putShape(map, 0f, 0f, 0.5f, 0.5f, 0f, 0.5f);
        } else if (faceType == FaceFilter.face_custom) {
            loadCustomFace(map);
        } else {
            // Every remaining type shares these skin values; a type outside the four shape
            // branches gets only them.
            putSkin(map, 1f, 0.7f, 0.5f, 0.5f);
            if (faceType == FaceFilter.face_wanhong) {
                putShape(map, 0.8f, 0.9f, 0.8f, 0.95f, 0.9f, 0.2f);
            } else if (faceType == FaceFilter.face_nvsheng) {
                putShape(map, 0.75f, 0.7f, 0.7f, 0.75f, 0.65f, 0.3f);
            } else if (faceType == FaceFilter.face_keai) {
                putShape(map, 1.0f, 0.4f, 0.2f, 0.35f, 0.3f, 0.0f);
            } else if (faceType == FaceFilter.face_jingzhi) {
                putShape(map, 0.2f, 1.0f, 0.65f, 0.95f, 1.0f, 0.0f);
            }
        }
        return map;
    }

    /**
     * Sets six skin rows, and heavy blur is always 0 in the map; the blur argument goes to both
     * fields instead, so this is where a preset changes them.
     */
    private void putSkin(HashMap<BeautyParamId, Float> map, float skinDetect, float blur, float color, float red) {
        map.put(BeautyParamId.ID_SkinDetect, skinDetect);
        map.put(BeautyParamId.ID_HeavyBlur, 0f);
        blurLevel = blur;
        heavyBlurLevel = blur;
        map.put(BeautyParamId.ID_ColorLevel, color);
        map.put(BeautyParamId.ID_RedLevel, red);
        map.put(BeautyParamId.ID_EyeBright, 0f);
        map.put(BeautyParamId.ID_ToothWhiten, 0f);
    }

    /**
     * Fills six shape rows in the order eye, cheek, chin, forehead, nose, mouth, which is the
     * argument order of every call above.
     */
    private void putShape(HashMap<BeautyParamId, Float> map, float eye, float cheek, float chin,
                          float forehead, float nose, float mouth) {
        map.put(BeautyParamId.ID_EyeEnlarging, eye);
        map.put(BeautyParamId.ID_CheekThinning, cheek);
        map.put(BeautyParamId.ID_IntensityChin, chin);
        map.put(BeautyParamId.ID_IntensityForehead, forehead);
        map.put(BeautyParamId.ID_IntensityNose, nose);
        map.put(BeautyParamId.ID_IntensityMouth, mouth);
    }

    /**
     * Reads the JSON written by saveParamJson; without a file the custom face starts from the
     * presenter's defaults.
     */
    private void loadCustomFace(HashMap<BeautyParamId, Float> map) {
        String faceJson = FileUtil.readFile(customFacePath);
        // With no file, or an empty one, each row gets the same number as the fifth constructor
        // argument of its row in getFaceParams, and both blur levels become 0.7.
        if (TextUtils.isEmpty(faceJson)) {
            putSkin(map, 1f, 0.7f, 0.5f, 0.5f);
            putShape(map, 0.4f, 0.4f, 0.3f, 0.3f, 0.5f, 0.4f);
            return;
        }
        try {
            // getJSONObject throws when there is no "param" object, and then nothing below runs,
            // so the map stays empty and no row or blur level changes.
            JSONObject param = new JSONObject(faceJson).getJSONObject("param");
            // Each optDouble falls back to the no-file value when its key is missing or not a
            // number; unlike putSkin, heavy blur can be nonzero here.
            map.put(BeautyParamId.ID_SkinDetect, (float) param.optDouble("skinDetect", 1f));
            map.put(BeautyParamId.ID_HeavyBlur, (float) param.optDouble("heavyBlur", 0f));
            heavyBlurLevel = (float) param.optDouble("heavyBlurLevel", 0.7f);
            blurLevel = (float) param.optDouble("blurLevel", 0.7f);
            map.put(BeautyParamId.ID_ColorLevel, (float) param.optDouble("colorLevel", 0.5f));
            map.put(BeautyParamId.ID_RedLevel, (float) param.optDouble("redLevel", 0.5f));
            map.put(BeautyParamId.ID_EyeBright, (float) param.optDouble("eyeBright", 0f));
            map.put(BeautyParamId.ID_ToothWhiten, (float) param.optDouble("toothWhiten", 0f));
            map.put(BeautyParamId.ID_EyeEnlarging, (float) param.optDouble("eyeEnlarging", 0.4f));
            map.put(BeautyParamId.ID_CheekThinning, (float) param.optDouble("cheekThinning", 0.4f));
            map.put(BeautyParamId.ID_IntensityChin, (float) param.optDouble("intensityChin", 0.3f));
            map.put(BeautyParamId.ID_IntensityForehead, (float) param.optDouble("intensityForehead", 0.3f));
            map.put(BeautyParamId.ID_IntensityNose, (float) param.optDouble("intensityNose", 0.5f));
            map.put(BeautyParamId.ID_IntensityMouth, (float) param.optDouble("intensityMouth", 0.4f));
        } catch (JSONException e) {
            // A malformed file is logged, not thrown; values put before the error stay in the map.
            ErrorLogger.log(e);
        }
    }

    /**
     * Writes the custom face on a worker thread, then reports success to the presenter.
     */
    void saveParamJson(final String paramJson) {
        // The file is written inside the task handed to TaskExecutor, so only onSaveSucceeded, not
        // the return of this method, tells that the file is in place.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed write sends no report; on success the report always names face_custom.
                if (FileUtil.writeFile(customFacePath, paramJson, false)) {
                    presenter.onSaveSucceeded(FaceFilter.face_custom);
                }
            }
        });
    }

    void clearSavedParams() {
        FileUtil.deleteFile(customFacePath);
    }

    /**
     * Both getters return what the latest buildParamMap left: 0.7 before any call, 0 after
     * face_ori.
     */
    float getHeavyBlurLevel() {
        return heavyBlurLevel;
    }

    float getBlurLevel() {
        return blurLevel;
    }
}
