/*
 * Describes one adjustable beauty parameter: which BeautyParamId it controls, its label and icons,
 * its value range and default, its stepping and check-mode settings, and a checked flag and
 * position.
 */
package com.dalneno.videopaper.maker.face;

public class FaceParam {

    public enum BeautyParamId {
        ID_NONE(),
        ID_SkinDetect(),
        ID_HeavyBlur(),     ///< 磨皮
        ID_ColorLevel(),    ///< 美白 亮度
        ID_RedLevel(),      ///< 美白 红润
        ID_EyeBright(),     ///< 美白 炯亮
        ID_ToothWhiten(),   ///< 美白 白牙
        ID_EyeEnlarging(),  ///< 大眼
        ID_CheekThinning(), ///< 瘦脸
        ID_IntensityChin(), ///< 下巴
        ID_IntensityForehead(),
        ID_IntensityNose(),
        ID_IntensityMouth(),
        ID_restore(),
        ID_LAST_STEP(),
    }

    BeautyParamId paramId;
    int nameRes;
    /**
     * These defaults give a 0 to 100 range when the no-argument constructor is used; the full
     * constructor overwrites both.
     */
    float minValue = 0.0f;
    float defaultValue;
    float maxValue = 100f;
    int normalIcon;
    int pressedIcon;
    int stepCount;
    int stepValue;
    int checkMode = 1;
    private boolean checked;
    private int position;

    public FaceParam() {
    }

    /**
     * Range bounds arrive as ints and widen to float, e.g. 0 and 100 become 0.0f and 100.0f; the
     * default is stored as given, without clamping.
     */
    public FaceParam(BeautyParamId id, int nameRes, int min, int max, float defValue,
                     int normalIcon, int pressedIcon,
                     int stepCount, int stepValue, int checkMode) {
        paramId = id;
        this.nameRes = nameRes;
        maxValue = max;
        minValue = min;
        defaultValue = defValue;
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        this.stepCount = stepCount;
        this.stepValue = stepValue;
        this.checkMode = checkMode;
    }

    public void setChecked(boolean b) {
        checked = b;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setPosition(int p) {
        position = p;
    }

    public int getPosition() {
        return position;
    }
}
