/*
 * Holds one beauty control's state: an enum id, name and icon resource ids, a float value with a
 * min–max range, sort and group keys, and a check mode, plus checked and position flags that list
 * code sets through the accessors.
 */
package com.dalneno.videopaper.maker.face;

public class BeautyItem {

    public BeautyId id;
    private boolean checked;
    private int position;

    int nameRes;
    float value;
    int normalIconRes;
    int checkedIconRes;
    int sortOrder;
    float minValue = 0;
    float maxValue = 100;
    int groupId;
    /**
     * FaceParamProvider.loadParams leaves this at 1 for most items, and sets 2 for ID_SkinDetect
     * and 3 for ID_HeavyBlur.
     */
    int checkMode = 1;//1选1 2开关 3双态

    public BeautyItem() {
    }

    /**
     * The int minValue and maxValue are widened to float, and order is stored as sortOrder.
     */
    public BeautyItem(BeautyId id, int nameRes, int minValue, int maxValue, float value, int normalIconRes, int checkedIconRes, int order, int groupId, int checkMode) {
        this.id = id;
        this.nameRes = nameRes;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.value = value;
        this.normalIconRes = normalIconRes;
        this.checkedIconRes = checkedIconRes;
        this.sortOrder = order;
        this.groupId = groupId;
        this.checkMode = checkMode;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setValue(float value){
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    /**
     * FaceParamProvider.loadParams creates one item for every constant here except ID_NONE.
     */
    public enum BeautyId {
        ID_NONE,
        ID_SkinDetect,
        ID_HeavyBlur,
        ID_ColorLevel,
        ID_RedLevel,
        ID_EyeBright,
        ID_ToothWhiten,
        ID_EyeEnlarging,
        ID_CheekThinning,
        ID_IntensityChin,
        ID_IntensityForehead,
        ID_IntensityNose,
        ID_IntensityMouth,
        ID_restore,
        ID_LAST_STEP
    }
}
