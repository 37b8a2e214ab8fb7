/*
 * Holds the skin and face-shape settings for the beauty panel and keeps three parties in step: the
 * filter panel callbacks (seek bar, boxes, toasts), the data source that loads and saves presets,
 * and the BeautyProcessor that renders. User input arrives through the BeautyBox listener methods
 * and onProgressChanged; setParamValue writes a field, getParamValue reads it back,
 * updateParamView pushes it to the processor, and applyParamToFilter maps it onto the seek bar.
 * Preset lists arrive from worker-thread loaders, and selectFace copies a preset's defaults into
 * the fields before pushing them all. alternateMode swaps the eye and cheek fields for their Alt
 * twins and forces the other shape settings to neutral values.
 */
package com.dalneno.videopaper.maker.face;

import android.content.Context;
import android.util.Log;

import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.face.FaceParam.BeautyParamId;
import com.dalneno.videopaper.maker.filter.FilterPanelCallbacks;
import com.dalneno.videopaper.maker.videolib.BeautyProcessor;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.widget.seekbar.DiscreteSeekBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacePresenter implements FaceParamAdapter.OnBeautyBoxListener, FaceView {

    /**
     * Read only when the restore dialog is built.
     */
    private Context context;
    FilterPanelCallbacks filter;
    /**
     * Created by the constructor with this presenter; the dialog listeners also reach it through
     * this field.
     */
    FaceDataSourceImpl dataSource;
    /**
     * May be null; every push to it checks first.
     */
    BeautyProcessor videoEffect;

    /**
     * Null until FaceParamLoader has run, and selectFace and resetFaceParams both need it.
     */
    ArrayList<FaceParam> faceParams;
    /**
     * Last box reported by onParamCheckedChanged; while null, updateParam does nothing at all, not
     * even the push to the processor.
     */
    BeautyBox beautyBox;
    /**
     * Target of seek bar drags; while it is ID_NONE, onProgressChanged changes nothing.
     */
    BeautyParamId selectedParam = BeautyParamId.ID_NONE;

    // 美肤
    public float skinDetect = 1.0F;

    // 磨皮
    public float heavyBlur = 0.0F;
    /**
     * heavyBlur equal to 1, or alternateMode, selects heavyBlurLevel; any other heavyBlur value
     * selects blurLevel, in reads and writes alike.
     */
    public float heavyBlurLevel = 0.7F;
    public float blurLevel = 0.7F;

    // 美白
    public float colorLevel = 0.5F;

    // 红润
    public float redLevel = 0.5F;

    // 亮眼
    public float eyeBright = 0.0F;

    // 白牙
    public float toothWhiten = 0.0F;

    // 大眼
    public float eyeEnlarging = 0.4F;

    // 下巴
    public float intensityChin = 0.3F;

    // 额头
    public float intensityForehead = 0.3F;
    
    // 鼻子
    public float intensityNose = 0.5F;

    // 嘴型
    public float intensityMouth = 0.4F;

    // 瘦脸
    public float cheekThinning = 0.4F;

    // 大眼和瘦脸在 alternateMode 下使用的数值
    public float eyeEnlargingAlt = 0.4F;
    /**
     * Read and written in place of eyeEnlarging and cheekThinning whenever alternateMode is true.
     */
    public float cheekThinningAlt = 0.4F;


    private final float maxValue = 4.0F;
    public float defaultScale = 1.0F;

    // 一键美颜开关
    boolean beautyOn = false;
    /**
     * When true, skin detect, bright eyes, white teeth and nose read as 0, chin, forehead and
     * mouth read as 0.5, and heavy blur always uses heavyBlurLevel.
     */
    boolean alternateMode = false;

    // 是否已选择某捏脸
    int selectedIndex = -1;

    public FacePresenter(Context context, FilterPanelCallbacks filter, BeautyProcessor effects) {
        this.context = context;
        this.filter = filter;
        this.dataSource = new FaceDataSourceImpl(this);
        this.videoEffect = effects;
    }

    @Override
    public void loadFaceParams() {
        // Runs on a worker thread, so faceParams stays null until the loader finishes; calling
        // selectFace before then fails.
        ThreadUtils.runOnWorkerThread(new FaceParamLoader(this));
    }

    @Override
    public void loadCustomFaces() {
        ThreadUtils.runOnWorkerThread(new CustomFaceLoader(this));
    }

    @Override
    public void applyCurrentParam() {
        // Switches and actions have no slider, so the bar is hidden rather than given a range.
        if (!isAdjustable(selectedParam)) {
            filter.setSeekBarVisible(false);
        } else {
            applyParamToFilter(selectedParam);
        }
    }

    /**
     * 该参数是否可通过进度条调节
     */
    boolean isAdjustable(BeautyParamId paramId) {
        // Excludes the on/off skin detect switch and the restore and last-step actions, which are
        // handled as clicks rather than values.
        return paramId != BeautyParamId.ID_NONE && paramId != BeautyParamId.ID_SkinDetect
                && paramId != BeautyParamId.ID_restore && paramId != BeautyParamId.ID_LAST_STEP;
    }

    @Override
    public void refreshParams() {
        // Pushes every value to the processor without touching the boxes.
        applyAllParams();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only user drags change settings; positions set by code are ignored here.
        if (!fromUser) {
            return;
        }
        // Maps the bar to 0..1 from its minimum: with range 0..100, value 70 gives 0.7; with range
        // -50..50, value 20 gives (20 + 50) / 100 = 0.7 and value 0 gives 0.5.
        float valueF = 1.0F * (value - seekBar.getMin()) / 100;
        Log.e("facedebug", "valueF=" + valueF);
        if (selectedParam != BeautyParamId.ID_NONE) {
            // The field is written first so updateParam reads the new value back through
            // getParamValue.
            setParamValue(selectedParam, valueF);
            updateParam(selectedParam);
        }
    }

    /**
     * 选择捏脸
     */
    @Override
    public void selectFace(int pos) {
        // The data source is told the chosen position before the list's default values are copied
        // into the fields and pushed.
        dataSource.saveFaceParams(faceParams, pos);
        applyFaceParams(faceParams);
        // Recorded after applying, so selectedIndex changes only once the preset's values are in
        // place; it also enables the restore dialog.
        selectedIndex = pos;
        filter.setSeekBarVisible(false);
        // The processor receives the preset position as its mode.
        videoEffect.setMode(pos);
        // 选择捏脸时，刷新美颜设置状态
        filter.refreshFaceParams();
    }

    @Override
    public void setBeautyMode(int modeId) {
        // Mode 0 only persists position 0 and leaves the panel as it is; mode 1 turns one-tap
        // beauty on with saving allowed; any other mode turns it off; both non-zero modes open the
        // face view.
        if (modeId == 0) {
            resetFaceParams();
        } else {
            if (modeId == 1) {
                filter.setSaveVisible(true);
                beautyOn = true;
            } else {
                filter.setSaveVisible(false);
                beautyOn = false;
            }
            filter.switchFaceView(true);
        }
    }

    @Override
    public boolean isParamEnabled(BeautyParamId paramId) {
        // Anything not listed, such as ID_NONE or the action ids, reports false.
        boolean enabled = false;
        switch (paramId) {
            case ID_SkinDetect:
                enabled = !alternateMode && skinDetect == 1;
                break;
            case ID_HeavyBlur:
                // Reports the level of whichever blur is in use, so a box reads off when that
                // level is 0.
                if (alternateMode || heavyBlur == 1) {
                    enabled = heavyBlurLevel > 0;
                } else {
                    enabled = blurLevel > 0;
                }
                break;
            case ID_ColorLevel:
                enabled = colorLevel > 0;
                break;
            case ID_RedLevel:
                enabled = redLevel > 0;
                break;
            case ID_EyeBright:
                enabled = !alternateMode && eyeBright > 0;
                break;
            case ID_ToothWhiten:
                // Teeth, chin, forehead and mouth count as enabled when they differ from their
                // neutral value rather than when positive; chin, forehead and mouth are neutral at
                // 0.5, the centre of their -50..50 bar.
                enabled = !alternateMode && toothWhiten != 0;
                break;
            case ID_EyeEnlarging:
                enabled = (alternateMode ? eyeEnlargingAlt : eyeEnlarging) > 0;
                break;
            case ID_IntensityChin:
                enabled = !alternateMode && intensityChin != 0.5;
                break;
            case ID_IntensityForehead:
                enabled = !alternateMode && intensityForehead != 0.5;
                break;
            case ID_IntensityNose:
                enabled = !alternateMode && intensityNose > 0;
                break;
            case ID_IntensityMouth:
                enabled = !alternateMode && intensityMouth != 0.5;
                break;
            case ID_CheekThinning:
                enabled = (alternateMode ? cheekThinningAlt : cheekThinning) > 0;
                break;
            default:
                break;
        }
        return enabled;
    }

    public void applyFaceParams(ArrayList<FaceParam> paramList) {
        // Only ids present in the list change; fields for missing ids keep their current values.
        for (int i = 0; i < paramList.size(); i++) {
            FaceParam param = paramList.get(i);
            float defScale = param.defaultValue;
            BeautyParamId paramId = param.paramId;
            switch (paramId) {
                case ID_SkinDetect:
                    skinDetect = defScale;
                    break;
                case ID_HeavyBlur:
                    heavyBlur = defScale;
                    // heavyBlur is assigned just before this test, so the preset's own blur mode
                    // decides which level is reloaded from the data source.
                    if (alternateMode || heavyBlur == 1) {
                        heavyBlurLevel = dataSource.getHeavyBlurLevel();
                    } else {
                        blurLevel = dataSource.getBlurLevel();
                    }
                    break;
                case ID_ColorLevel:
                    colorLevel = defScale;
                    break;
                case ID_RedLevel:
                    redLevel = defScale;
                    break;
                case ID_EyeBright:
                    eyeBright = defScale;
                    break;
                case ID_ToothWhiten:
                    toothWhiten = defScale;
                    break;
                case ID_EyeEnlarging:
                    // In alternate mode the preset value goes to the Alt field, leaving
                    // eyeEnlarging untouched.
                    if (!alternateMode) {
                        eyeEnlarging = defScale;
                    } else {
                        eyeEnlargingAlt = defScale;
                    }
                    break;
                case ID_IntensityChin:
                    intensityChin = defScale;
                    break;
                case ID_IntensityForehead:
                    intensityForehead = defScale;
                    break;
                case ID_IntensityNose:
                    intensityNose = defScale;
                    break;
                case ID_IntensityMouth:
                    intensityMouth = defScale;
                    break;
                case ID_CheekThinning:
                    if (!alternateMode) {
                        cheekThinning = defScale;
                    } else {
                        cheekThinningAlt = defScale;
                    }
                    break;
                default:
                    break;
            }
        }
        // Pushes all twelve values to the processor without updating any box.
        applyAllParams();
    }

    @Override
    public void onParamClick(BeautyBox beautyBox, BeautyParamId paramId) {
        // Last step closes the face view and turns one-tap beauty off; every other click is left
        // to onParamCheckedChanged.
        if (paramId == BeautyParamId.ID_LAST_STEP) {
            beautyBox.setChecked(false);
            filter.switchFaceView(false);
            filter.setSaveVisible(false);
            beautyOn = false;
        }
    }

    @Override
    public void onParamOpenChanged(BeautyBox beautyBox, BeautyParamId paramId, boolean enabled) {
        // Writes skinDetect whatever paramId is passed.
        skinDetect = enabled ? 1 : 0;
        updateParam(paramId);
    }

    @Override
    public void onParamDoubleChanged(BeautyBox beautyBox, BeautyParamId paramId, boolean enabled) {
        // Switches between heavy and normal blur; the bar is then re-ranged, so it shows the level
        // of the blur now selected, e.g. heavyBlurLevel 0.7 after switching on.
        heavyBlur = enabled ? 1 : 0;
        applyParamToFilter(paramId);
        updateParam(paramId);
        if (videoEffect != null && paramId == BeautyParamId.ID_HeavyBlur) {
            // The processor gets 1 or 0 as the blur intensity for the new mode.
            videoEffect.setBeautyIntensity(heavyBlur);
        }
    }

    @Override
    public void onParamCheckedChanged(BeautyBox beautyBox, BeautyParamId paramId, boolean isChecked) {
        // An uncheck keeps selectedParam, so the bar still targets the last checked parameter.
        if (isChecked) {
            selectedParam = paramId;
        }
        // Kept for later updateParam calls, which skip everything while no box has been stored.
        this.beautyBox = beautyBox;
        // Hidden first so only adjustable parameters get a bar again through applyParamToFilter.
        filter.setSeekBarVisible(false);
        if (isAdjustable(paramId)) {
            applyParamToFilter(paramId);
            updateParam(paramId);
        }
        // Restore and last step act only on check, not on uncheck.
        if (isChecked && paramId == BeautyParamId.ID_restore) {
            showRestoreDialog();
        }
        if (isChecked && paramId == BeautyParamId.ID_LAST_STEP) {
            beautyBox.setChecked(false);
            filter.switchFaceView(false);
            filter.setSaveVisible(false);
            beautyOn = false;
        }
    }

    public void showRestoreDialog() {
        // Without a selected preset there is nothing to restore, so no dialog appears.
        if (selectedIndex >= 0) {
            new AlertDialogBuilder(context)
                    .setTitle(R.string.maker_restore_face)
                    .setMessage("")
                    .setPositiveButton(R.string.maker_camera_cancel_dialog_yes, new RestoreDialogYesListener(this))
                    .setNegativeButton(R.string.maker_camera_cancel_dialog_no, new RestoreDialogNoListener(this))
                    .create()
                    .show();
        }
    }

    @Override
    public void saveParams() {
        // An empty string reaches the data source when JSON building fails.
        String paramJson = buildParamJson();
        dataSource.saveParamJson(paramJson);
    }

    @Override
    public void onSaveSucceeded(int modeId) {
        filter.showToast(R.string.maker_save_custom_succeed);
    }

    @Override
    public boolean isBeautyOn() {
        return beautyOn;
    }

    private String buildParamJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            JSONObject jsonParam = new JSONObject();
            // face_id is always 1, and the eye and cheek values stored are the non-alternate ones;
            // the result looks like {"face_id":1,"param":{"skinDetect":1.0,...}}.
            jsonObj.put("face_id", 1);
            jsonParam.put("skinDetect", skinDetect);            // 美肤
            jsonParam.put("heavyBlur", heavyBlur);              // 磨皮模式开关
            jsonParam.put("heavyBlurLevel", heavyBlurLevel);    // 重度磨皮
            jsonParam.put("blurLevel", blurLevel);              // 普通磨皮
            jsonParam.put("colorLevel", colorLevel);            // 美白
            jsonParam.put("redLevel", redLevel);                // 红润
            jsonParam.put("eyeBright", eyeBright);              // 亮眼
            jsonParam.put("toothWhiten", toothWhiten);          // 白牙
            jsonParam.put("eyeEnlarging", eyeEnlarging);        // 大眼
            jsonParam.put("cheekThinning", cheekThinning);      // 瘦脸
            jsonParam.put("intensityChin", intensityChin);      // 下巴
            jsonParam.put("intensityForehead", intensityForehead);  // 额头
            jsonParam.put("intensityNose", intensityNose);          // 鼻子
            jsonParam.put("intensityMouth", intensityMouth);        // 嘴型
            jsonObj.put("param", jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj != null ? jsonObj.toString() : "";
    }

    private void updateParam(BeautyParamId paramId) {
        updateParamView(paramId, true);
    }

    private void updateParamView(BeautyParamId paramId, boolean updateView) {
        if (updateView) {
            // In view mode a missing box stops the processor push as well, not just the box
            // update.
            if (paramId == BeautyParamId.ID_NONE || beautyBox == null) {
                return;
            }
            // Opens or closes the box according to isParamEnabled before the value is sent.
            beautyBox.setOpen(isParamEnabled(paramId));
        } else {
            if (paramId == BeautyParamId.ID_NONE) {
                return;
            }
        }
        // Sends the effective value, so alternate mode sends neutral values rather than the stored
        // fields.
        if (videoEffect != null) {
            videoEffect.setBeautyParam(paramId, getParamValue(paramId));
        }
    }

    private float getParamValue(BeautyParamId paramId) {
        float result = 0f;
        switch (paramId) {
            case ID_SkinDetect:
                // Neutral values: 0 turns an effect off, and 0.5 is the centre of the two-sided
                // chin, forehead and mouth bars.
                result = alternateMode ? 0f : skinDetect;
                break;
            case ID_HeavyBlur:
                if (alternateMode || heavyBlur == 1) {
                    result = heavyBlurLevel;
                } else {
                    result = blurLevel;
                }
                break;
            case ID_ColorLevel:
                result = colorLevel;
                break;
            case ID_RedLevel:
                result = redLevel;
                break;
            case ID_EyeBright:
                result = alternateMode ? 0f : eyeBright;
                break;
            case ID_ToothWhiten:
                result = alternateMode ? 0f : toothWhiten;
                break;
            case ID_EyeEnlarging:
                result = alternateMode ? eyeEnlargingAlt : eyeEnlarging;
                break;
            case ID_IntensityChin:
                result = alternateMode ? 0.5f : intensityChin;
                break;
            case ID_IntensityForehead:
                result = alternateMode ? 0.5f : intensityForehead;
                break;
            case ID_IntensityNose:
                result = alternateMode ? 0f : intensityNose;
                break;
            case ID_IntensityMouth:
                result = alternateMode ? 0.5f : intensityMouth;
                break;
            case ID_CheekThinning:
                result = alternateMode ? cheekThinningAlt : cheekThinning;
                break;
            default:
                break;
        }
        return result;
    }

    private void applyAllParams() {
        // Skin detect goes first, then blur, colour, the eye and cheek values, and the four
        // face-shape values.
        updateParamView(BeautyParamId.ID_SkinDetect, false);
        updateParamView(BeautyParamId.ID_HeavyBlur, false);
        updateParamView(BeautyParamId.ID_ColorLevel, false);
        updateParamView(BeautyParamId.ID_RedLevel, false);
        updateParamView(BeautyParamId.ID_EyeBright, false);
        updateParamView(BeautyParamId.ID_ToothWhiten, false);
        updateParamView(BeautyParamId.ID_EyeEnlarging, false);
        updateParamView(BeautyParamId.ID_CheekThinning, false);
        updateParamView(BeautyParamId.ID_IntensityChin, false);
        updateParamView(BeautyParamId.ID_IntensityForehead, false);
        updateParamView(BeautyParamId.ID_IntensityNose, false);
        updateParamView(BeautyParamId.ID_IntensityMouth, false);
    }

    private void applyParamToFilter(BeautyParamId paramId) {
        if (paramId != BeautyParamId.ID_NONE) {
            float currentIntensity = getParamValue(paramId);
            int min = 0;
            int max = 100;
            // These three are two-sided, so their bar runs from -50 to 50; dividing by 100 from
            // the minimum in onProgressChanged maps the centre back to 0.5.
            if (paramId == BeautyParamId.ID_IntensityChin || paramId == BeautyParamId.ID_IntensityForehead || paramId == BeautyParamId.ID_IntensityMouth) {
                min = -50;
                max = 50;
            }
            // The bar receives the effective value, so in alternate mode it shows the neutral
            // value rather than the stored field.
            filter.setProgressRange(currentIntensity, min, max);
        }
    }

    /**
     * Writes the same field that getParamValue reads for heavy blur and for the Alt-switched eye
     * and cheek values; ids not listed leave every field untouched.
     */
    private void setParamValue(BeautyParamId paramId, float intensity) {
        switch (paramId) {
            case ID_SkinDetect:
                skinDetect = intensity;
                break;
            case ID_HeavyBlur:
                if (alternateMode || heavyBlur == 1) {
                    heavyBlurLevel = intensity;
                } else {
                    blurLevel = intensity;
                }
                break;
            case ID_ColorLevel:
                colorLevel = intensity;
                break;
            case ID_RedLevel:
                redLevel = intensity;
                break;
            case ID_EyeBright:
                eyeBright = intensity;
                break;
            case ID_ToothWhiten:
                toothWhiten = intensity;
                break;
            case ID_EyeEnlarging:
                if (!alternateMode) {
                    eyeEnlarging = intensity;
                } else {
                    eyeEnlargingAlt = intensity;
                }
                break;
            case ID_IntensityChin:
                intensityChin = intensity;
                break;
            case ID_IntensityForehead:
                intensityForehead = intensity;
                break;
            case ID_IntensityNose:
                intensityNose = intensity;
                break;
            case ID_IntensityMouth:
                intensityMouth = intensity;
                break;
            case ID_CheekThinning:
                if (!alternateMode) {
                    cheekThinning = intensity;
                } else {
                    cheekThinningAlt = intensity;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The values in use, for the recording; faceId is the selected preset.
     */
    public RecordParam.FaceParam toRecordParam() {
        RecordParam.FaceParam param = new RecordParam.FaceParam();
        // faceId is -1 when no preset has been selected; eye and cheek values are the
        // non-alternate fields.
        param.faceId = selectedIndex;
        param.blurLevel = blurLevel;
        param.heavyBlurLevel = heavyBlurLevel;
        param.skinDetect = skinDetect;
        param.heavyBlur = heavyBlur;
        param.colorLevel = colorLevel;
        param.redLevel = redLevel;
        param.eyeBright = eyeBright;
        param.toothWhiten = toothWhiten;
        param.eyeEnlarging = eyeEnlarging;
        param.cheekThinning = cheekThinning;
        param.intensityChin = intensityChin;
        param.intensityForehead = intensityForehead;
        param.intensityNose = intensityNose;
        param.intensityMouth = intensityMouth;
        return param;
    }

    private void resetFaceParams() {
        // Only persists position 0 with the current list; fields and processor are left unchanged.
        dataSource.saveFaceParams(faceParams, 0);
    }
}
