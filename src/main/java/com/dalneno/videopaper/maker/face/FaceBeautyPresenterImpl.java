/*
 * Keeps the current face-beauty values in float fields and keeps three parties in step: the data
 * source that loads and stores item lists, the filter panel that shows items and a slider, and the
 * recording listener that gets every value change. Slider and box events write the fields through
 * setItemValue, and getItemValue reads them back. Both switch on customMode and the heavy-blur
 * flag, so a value is read from the same field it was written to. applyParams copies a whole item
 * list into the fields and then pushes all values out, and applyFaceLevel and restoreFromRecord
 * both go through it.
 */
package com.dalneno.videopaper.maker.face;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.filter.FilterPanelView;
import com.dalneno.videopaper.maker.videolib.BeautyParamListener;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.widget.seekbar.DiscreteSeekBar;

import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;
import nordaria.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBeautyPresenterImpl implements FaceParamAdapter.BeautyBoxListener, FaceBeautyPresenter {

    private Context context;
    /**
     * Item the slider edits; it changes only when a box is double-checked in onDoubleChanged, and
     * ID_NONE means no slider target.
     */
    BeautyItem.BeautyId selectedType = BeautyItem.BeautyId.ID_NONE;
    /**
     * Stays null until the task started by loadFaceParams posts its result to the main thread, so
     * applyFaceLevel and restoreFromRecord need that load to have finished.
     */
    ArrayList<BeautyItem> faceParams;
    /**
     * Treated as on only when exactly 1; onCheckedChanged stores 1 or 0 here.
     */
    public float skinDetect = 1.0f;
    /**
     * Acts as a 0/1 switch choosing which blur field the slider edits: 1 selects heavyBlurLevel,
     * anything else selects blurLevel unless customMode is set.
     */
    public float heavyBlur = 0.0f;
    public float heavyBlurLevel = 0.7f;
    public float blurLevel = 0.7f; //普通磨皮等级
    public float colorLevel = 0.5f;
    public float redLevel = 0.5f;
    public float eyeBright = 0.0f;
    public float toothWhiten = 0.0f;
    private final float maxBlurLevel = 4;
    public float defaultSkinDetect = 1;  //默认美肤强度

    FaceDataSource dataSource;
    public float eyeEnlarging = 0.4f; //范围0-1
    /**
     * Separate copy that getItemValue and setItemValue use in place of eyeEnlarging while
     * customMode is true, so custom edits leave the normal value untouched.
     */
    public float customEyeEnlarging = 0.4f;
    public float cheekThinning = 0.4f; //范围0-1
    public float customCheekThinning = 0.4f;
    /**
     * Chin, forehead and mouth use a -50..50 slider, so 0.5 is their middle; isItemEnabled counts
     * them as active only when they differ from 0.5.
     */
    public float intensityChin = 0.3F;//下巴
    public float intensityForehead = 0.3f;//额头
    public float intensityNose = 0.5f;//鼻子
    public float intensityMouth = 0.4f;//嘴型

    FilterPanelView filter;
    BeautyParamListener recordListener;
    /**
     * When true, several items report a fixed neutral value to the recorder (0, or 0.5 for chin,
     * forehead and mouth), and eye and cheek switch to their custom copies.
     */
    boolean customMode = false;

    /**
     * Set when face preset index 1 is chosen and cleared by any other nonzero index or by the
     * last-step item; isCustomEnabled reports it.
     */
    boolean customEnabled = false;
    /**
     * Stays -1 until a level is applied or restored, and showRestoreDialog does nothing while it
     * is negative.
     */
    int faceId = -1;
    /**
     * Box from the latest double-check event; refreshItem updates its open state and returns early
     * while this is still null.
     */
    BeautyBox beautyBox;

    public FaceBeautyPresenterImpl(Context context, FilterPanelView filter,
                                   BeautyParamListener recordListener) {
        this.context = context;
        this.filter = filter;
        // The provider gets this presenter as its constructor argument.
        this.dataSource = new FaceParamProvider(this);
        this.recordListener = recordListener;
    }

    @Override
    public void loadFaceParams() {
        // Loads the list off the main thread, then assigns the field and updates the panel on the
        // main thread, so faceParams is only written there.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<BeautyItem> params = (ArrayList<BeautyItem>) dataSource.loadParams();
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        faceParams = params;
                        filter.setFaceParamData(faceParams);
                    }
                });
            }
        });
    }

    @Override
    public void loadCustomFaceData() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Presets go straight to the panel and are not kept in this object.
                final List<FacePreset> customFaces = dataSource.loadCustomParams();
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        filter.setCustomFaceData(customFaces);
                    }
                });
            }
        });
    }

    @Override
    public void applySelected() {
        // Non-adjustable items hide the slider; others load their current value and range into it.
        if(!isBeautyItem(selectedType)) {
            filter.setSeekBarVisible(false);
        } else  {
            applyIntensity(selectedType);
        }
    }

    boolean isBeautyItem(BeautyItem.BeautyId beautyId) {
        // These four ids are switches or actions with no intensity, so they never get a slider.
        if(beautyId == BeautyItem.BeautyId.ID_NONE ||
                beautyId == BeautyItem.BeautyId.ID_SkinDetect ||
                beautyId == BeautyItem.BeautyId.ID_restore ||
                beautyId == BeautyItem.BeautyId.ID_LAST_STEP) return false;
        return true;
    }

    @Override
    public void onResetClicked() {
        resetAll();
    }

    @Override
    public void onSeekBarChanged(DiscreteSeekBar seekBar, int value, boolean isFromUser) {
        if (isFromUser) {
            // Converts the bar position to 0..1 by offsetting with the bar's reported minimum: on
            // a 0..100 bar, 70 gives 0.7; on a -50..50 bar, 0 gives (0 - -50) / 100 = 0.5.
            float valueF = 1f * (value - seekBar.getMin()) / 100;
            Log.e("FaceBeauty", "valueF=" + valueF);
            // Writes the field and then both updates the remembered box and sends the new value to
            // the recorder.
            if (selectedType != BeautyItem.BeautyId.ID_NONE) {
                setItemValue(selectedType, valueF);
                refreshItem(selectedType);
            }
        }
    }

    @Override
    public void applyFaceLevel(int faceId) {
        // Saves the current item list under the given level, then loads those items into the
        // fields, which also sends every value to the recorder.
        dataSource.saveParams(faceParams, faceId);
        applyParams(faceParams);
        this.faceId = faceId;
        filter.setSeekBarVisible(false);
        recordListener.onFaceLevelChanged(faceId);
        filter.refreshFaceParams();
    }

    @Override
    public void restoreFromRecord(int faceId, RecordParam recordParam) {
        final RecordParam.FaceParam param = recordParam.faceParam;
        // A record without face data leaves all current state as it was.
        if(param == null) return;
        for (int i = 0; i < faceParams.size(); ++i) {
            BeautyItem beautyItem = faceParams.get(i);
            // Each item in the loaded list takes the matching recorded value; ids not listed keep
            // their value.
            switch (beautyItem.id) {
                case ID_SkinDetect:
                    beautyItem.setValue(param.skinDetect);
                    break;
                case ID_HeavyBlur:
                    beautyItem.setValue(param.heavyBlur);
                    break;
                case ID_ColorLevel:
                    beautyItem.setValue(param.colorLevel);
                    break;
                case ID_RedLevel:
                    beautyItem.setValue(param.redLevel);
                    break;
                case ID_EyeBright:
                    beautyItem.setValue(param.eyeBright);
                    break;
                case ID_ToothWhiten:
                    beautyItem.setValue(param.toothWhiten);
                    break;
                case ID_EyeEnlarging:
                    beautyItem.setValue(param.eyeEnlarging);
                    break;
                case ID_CheekThinning:
                    beautyItem.setValue(param.cheekThinning);
                    break;
                case ID_IntensityChin:
                    beautyItem.setValue(param.intensityChin);
                    break;
                case ID_IntensityForehead:
                    beautyItem.setValue(param.intensityForehead);
                    break;
                case ID_IntensityNose:
                    beautyItem.setValue(param.intensityNose);
                    break;
                case ID_IntensityMouth:
                    beautyItem.setValue(param.intensityMouth);
                    break;
            }
        }
        // The blur amounts must reach the data source before applyParams, because applyParams
        // reads both back from it while handling the ID_HeavyBlur item.
        dataSource.setBlurLevel(param.heavyBlurLevel);
        dataSource.setHeavyBlurAmount(param.blurLevel);
        applyParams(faceParams);
        this.faceId = faceId;
        filter.setSeekBarVisible(false);
        recordListener.onFaceLevelChanged(faceId);
        filter.refreshFaceParams();
    }

    @Override
    public RecordParam.FaceParam toRecordParam() {
        // Takes a snapshot of the normal fields only; the custom eye and cheek copies are not
        // included.
        RecordParam.FaceParam param = new RecordParam.FaceParam();
        param.faceId = faceId;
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

    @Override
    public void onFaceSelected(int index) {
        // Index 0 saves the current list under level 0 and leaves the panel as it is; index 1
        // turns custom editing on; any other index turns it off. Every nonzero index shows the
        // parameter panel.
        if (index == 0) {
            resetFaceLevel();
        } else {
            if (index == 1) {
                filter.setCustomEnabled(true);
                customEnabled = true;
            } else {
                filter.setCustomEnabled(false);
                customEnabled = false;
            }
            filter.setParamPanelVisible(true);
        }
    }

    @Override
    public boolean isItemEnabled(BeautyItem.BeautyId beautyId) {
        // Ids not covered by the switch, such as ID_NONE or ID_restore, report false.
        boolean enabled = false;
        switch (beautyId) {
            case ID_SkinDetect:
                enabled = !customMode && skinDetect == 1;
                break;
            case ID_HeavyBlur:
                // Checks the same blur field that getItemValue and setItemValue pick. For example,
                // with heavyBlur 0 and blurLevel 0.7 the box is on.
                if (customMode || heavyBlur == 1) {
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
                enabled = !customMode && eyeBright > 0;
                break;
            case ID_ToothWhiten:
                enabled = !customMode && toothWhiten != 0;
                break;
            case ID_EyeEnlarging:
                enabled = (eyeEnlarging > 0);
                break;
            case ID_CheekThinning:
                enabled = (cheekThinning > 0);
                break;
            case ID_IntensityChin:
                enabled = !customMode && intensityChin != 0.5;
                break;
            case ID_IntensityForehead:
                enabled = !customMode && intensityForehead != 0.5;
                break;
            case ID_IntensityMouth:
                enabled = !customMode && intensityMouth != 0.5;
                break;
            case ID_IntensityNose:
                enabled = !customMode && intensityNose > 0;
                break;
        }
        return enabled;
    }

    /**
     * Copies each item's value into its field, choosing the custom copy for eye and cheek when
     * customMode is set. For the heavy-blur item, the two blur amounts come from the data source
     * rather than from the item.
     */
    public void applyParams(ArrayList<BeautyItem> params) {
        for (int i = 0; i < params.size(); ++i) {
            BeautyItem beautyItem = params.get(i);
            float value = beautyItem.value;
            BeautyItem.BeautyId id = beautyItem.id;
            switch (id) {
                case ID_SkinDetect:
                    skinDetect = value;
                    break;
                case ID_HeavyBlur:
                    heavyBlur = value;
                    heavyBlurLevel = dataSource.getHeavyBlurLevel();
                    blurLevel = dataSource.getBlurLevel();
                    break;
                case ID_ColorLevel:
                    colorLevel = value;
                    break;
                case ID_RedLevel:
                    redLevel = value;
                    break;
                case ID_EyeBright:
                    eyeBright = value;
                    break;
                case ID_ToothWhiten:
                    toothWhiten = value;
                    break;
                case ID_EyeEnlarging:
                    if (!customMode)
                        eyeEnlarging = value;
                    else
                        customEyeEnlarging = value;
                    break;
                case ID_CheekThinning:
                    if (!customMode)
                        cheekThinning = value;
                    else
                        customCheekThinning = value;
                    break;
                case ID_IntensityChin:
                    intensityChin = value;
                    break;
                case ID_IntensityForehead:
                    intensityForehead = value;
                    break;
                case ID_IntensityNose:
                    intensityNose = value;
                    break;
                case ID_IntensityMouth:
                    intensityMouth = value;
                    break;
            }
        }
        // Pushes all twelve values to the recorder without touching any box.
        resetAll();
    }

    @Override
    public void onCheckedChanged(BeautyBox beautyBox, BeautyItem.BeautyId beautyId, boolean isOpen) {
        // Stores the toggle state in skinDetect whatever id is passed, then sets the box from the
        // recomputed state and sends the value.
        skinDetect = isOpen ? 1 : 0;
        beautyBox.setOpen(isItemEnabled(beautyId));
        applyItem(beautyId, false);
    }

    @Override
    public void onOpenChanged(BeautyBox beautyBox, BeautyItem.BeautyId beautyId, boolean isOpen) {
        // Stores the switch in heavyBlur, which changes the blur field used next, then reloads the
        // slider and box from that field.
        heavyBlur = isOpen ? 1 : 0;
        applyIntensity(beautyId);
        refreshItem(beautyId);
        if(recordListener != null && beautyId == BeautyItem.BeautyId.ID_HeavyBlur) {
            recordListener.onHeavyBlurChanged(heavyBlur);
        }
    }

    @Override
    public void onDoubleChanged(BeautyBox beautyBox,
                                BeautyItem.BeautyId id, boolean isDoubleChecked) {
        // A plain check without the double flag still refreshes the box but leaves the slider
        // target unchanged.
        if (isDoubleChecked) {
            selectedType = id;
        }
        this.beautyBox = beautyBox;
        // Hides the slider first; adjustable items then load their value and range into it again.
        filter.setSeekBarVisible(false);
        if(this.isBeautyItem(id)) {
            applyIntensity(id);
            refreshItem(id);
        }
        // Restore and last-step act only on a double-check. Last-step unchecks its box, closes the
        // panel and turns custom editing off.
        if(isDoubleChecked && id == BeautyItem.BeautyId.ID_restore) {
            showRestoreDialog();
        }
        if (isDoubleChecked && id == BeautyItem.BeautyId.ID_LAST_STEP) {
            beautyBox.setChecked(false);
            filter.setParamPanelVisible(false);
            filter.setCustomEnabled(false);
            customEnabled = false;
        }
    }

    @Override
    public void onItemClick(BeautyBox beautyBox, BeautyItem.BeautyId beautyId) {
        // Single clicks matter only for last-step and do the same as its double-check path.
        if (beautyId == BeautyItem.BeautyId.ID_LAST_STEP) {
            beautyBox.setChecked(false);
            filter.setParamPanelVisible(false);
            filter.setCustomEnabled(false);
            customEnabled = false;
        }
    }

    public void showRestoreDialog() {
        // Only offered after a level was applied or restored. Confirming resets the data source
        // first when the level is 1, then re-applies that level through applyFaceLevel, and
        // cancelling changes nothing.
        if (faceId >= 0) {
            new CommonDialog.AlertDialogBuilder(context).setMessage(R.string.maker_restore_face).setTitle("")
                    .setPositiveButton(R.string.maker_camera_cancel_dialog_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    if (faceId == 1) {
                                        dataSource.reset();
                                    }
                                    applyFaceLevel(faceId);
                                }
                            })
                    .setNegativeButton(R.string.maker_camera_cancel_dialog_no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                    .create().show();
        }
    }

    @Override
    public void saveFaceParams() {
        // Hands the data source the current values as a JSON string, or an empty string if
        // building it failed.
        dataSource.setFaceJson(buildParamJson());
    }

    @Override
    public void onSaveSucceed(int code) {
        // The result code is not used; every call shows the same success message.
        filter.showToast(R.string.maker_save_custom_succeed);
    }

    @Override
    public boolean isCustomEnabled() {
        return customEnabled;
    }

    /**
     * Produces {"face_id":1,"param":{...}} with the fourteen normal fields; face_id is always
     * written as 1.
     */
    private String buildParamJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject paramObj = new JSONObject();
            json.put("face_id", 1);
            paramObj.put("skinDetect", skinDetect);
            paramObj.put("heavyBlur", heavyBlur);
            paramObj.put("heavyBlurLevel", heavyBlurLevel);
            paramObj.put("blurLevel", blurLevel);
            paramObj.put("colorLevel", colorLevel);
            paramObj.put("redLevel", redLevel);
            paramObj.put("eyeBright", eyeBright);
            paramObj.put("toothWhiten", toothWhiten);
            paramObj.put("eyeEnlarging", eyeEnlarging);
            paramObj.put("cheekThinning", cheekThinning);
            paramObj.put("intensityChin", intensityChin);
            paramObj.put("intensityForehead", intensityForehead);
            paramObj.put("intensityNose", intensityNose);
            paramObj.put("intensityMouth", intensityMouth);
            json.put("param", paramObj);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
            return "";
        }
        return json != null ? json.toString() : "";
    }

    private void refreshItem(BeautyItem.BeautyId beautyId) {
        applyItem(beautyId, true);
    }

    /**
     * With force, the box must be known and is updated from isItemEnabled; without force, the box
     * is skipped. In both cases the recorder receives getItemValue for the id when a listener
     * exists.
     */
    private void applyItem(BeautyItem.BeautyId beautyId, boolean force) {
        if (force) {
            if (beautyId == BeautyItem.BeautyId.ID_NONE || beautyBox == null) return;
            beautyBox.setOpen(isItemEnabled(beautyId));
        } else {
            if (beautyId == BeautyItem.BeautyId.ID_NONE) return;
        }

        if(recordListener != null) {
            recordListener.onBeautyParamChanged(beautyId, getItemValue(beautyId));
        }


    }

    private float getItemValue(BeautyItem.BeautyId beautyId) {
        float result = 0;
        switch (beautyId) {
            case ID_SkinDetect:
                result = customMode ? 0 : skinDetect;
                break;
            case ID_HeavyBlur:
                // With heavyBlur 1 the heavy level goes out; with heavyBlur 0 and customMode false
                // the normal blurLevel goes out.
                result = (customMode || heavyBlur == 1) ? heavyBlurLevel : blurLevel;
                break;
            case ID_ColorLevel:
                result = colorLevel;
                break;
            case ID_RedLevel:
                result = redLevel;
                break;
            case ID_EyeBright:
                result = customMode ? 0 : eyeBright;
                break;
            case ID_ToothWhiten:
                result = customMode ? 0 : toothWhiten;
                break;
            case ID_EyeEnlarging:
                result = customMode ? customEyeEnlarging : eyeEnlarging;
                break;
            case ID_CheekThinning:
                result = customMode ? customCheekThinning : cheekThinning;
                break;
            case ID_IntensityChin:
                result = customMode ? 0.5f : intensityChin;
                break;
            case ID_IntensityForehead:
                result = customMode ? 0.5f : intensityForehead;
                break;
            case ID_IntensityNose:
                result = customMode ? 0 : intensityNose;
                break;
            case ID_IntensityMouth:
                result = customMode ? 0.5f : intensityMouth;
                break;
        }
        return result;
    }

    /**
     * Sends the current value of every adjustable item, in fixed order, to the recorder without
     * resetting any field.
     */
    private void resetAll() {
        applyItem(BeautyItem.BeautyId.ID_SkinDetect, false);
        applyItem(BeautyItem.BeautyId.ID_HeavyBlur, false);
        applyItem(BeautyItem.BeautyId.ID_ColorLevel, false);
        applyItem(BeautyItem.BeautyId.ID_RedLevel, false);
        applyItem(BeautyItem.BeautyId.ID_EyeBright, false);
        applyItem(BeautyItem.BeautyId.ID_ToothWhiten, false);

        applyItem(BeautyItem.BeautyId.ID_EyeEnlarging, false);
        applyItem(BeautyItem.BeautyId.ID_CheekThinning, false);
        applyItem(BeautyItem.BeautyId.ID_IntensityChin, false);
        applyItem(BeautyItem.BeautyId.ID_IntensityForehead, false);
        applyItem(BeautyItem.BeautyId.ID_IntensityNose, false);
        applyItem(BeautyItem.BeautyId.ID_IntensityMouth, false);
    }

    private void applyIntensity(BeautyItem.BeautyId id) {
        if (id != BeautyItem.BeautyId.ID_NONE) {
            float value = getItemValue(id);
            // Chin, forehead and mouth get a -50..50 range and all others get 0..100, matching how
            // onSeekBarChanged offsets by the bar minimum.
            int min = 0, max = 100;
            if (id == BeautyItem.BeautyId.ID_IntensityChin ||
                id == BeautyItem.BeautyId.ID_IntensityForehead ||
                id == BeautyItem.BeautyId.ID_IntensityMouth) {
                min = -50;
                max = 50;
            }
            filter.setSeekBarValue(value, min, max);
        }
    }

    /**
     * Mirrors getItemValue's field choice for blur, eye and cheek, so a slider edit changes the
     * field read back. The other items are written even in customMode, where getItemValue reports
     * a fixed value instead.
     */
    private void setItemValue(BeautyItem.BeautyId beautyId, float valueF) {
        switch (beautyId) {
            case ID_SkinDetect:
                skinDetect = valueF;
                break;
            case ID_HeavyBlur:
                if (customMode || heavyBlur == 1) {
                    heavyBlurLevel = valueF;
                } else {
                    blurLevel = valueF;
                }
                break;
            case ID_ColorLevel:
                colorLevel = valueF;
                break;
            case ID_RedLevel:
                redLevel = valueF;
                break;
            case ID_EyeBright:
                eyeBright = valueF;
                break;
            case ID_ToothWhiten:
                toothWhiten = valueF;
                break;
            case ID_EyeEnlarging:
                if (customMode) {
                    customEyeEnlarging = valueF;
                } else {
                    eyeEnlarging = valueF;
                }
                break;
            case ID_CheekThinning:
                if (customMode) {
                    customCheekThinning = valueF;
                } else {
                    cheekThinning = valueF;
                }
                break;
            case ID_IntensityChin:
                intensityChin = valueF;
                break;
            case ID_IntensityForehead:
                intensityForehead = valueF;
                break;
            case ID_IntensityNose:
                intensityNose = valueF;
                break;
            case ID_IntensityMouth:
                intensityMouth = valueF;
                break;
        }
    }

    private void resetFaceLevel() {
        // Only saves the current list under level 0; it does not apply the values or notify the
        // recorder.
        dataSource.saveParams(faceParams, 0);
    }

}
