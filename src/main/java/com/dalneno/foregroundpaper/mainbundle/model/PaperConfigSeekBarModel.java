package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * One slider of the adjust panel: which PaperConfig property it moves (properType), how its value
 * is shown (valueType) and its title.
 */
public class PaperConfigSeekBarModel {
    private int properType;
    private int valueType;
    private String seekBarTitleName;

    public int getProperType() {
        return properType;
    }

    public void setProperType(int properType) {
        this.properType = properType;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getSeekBarTitleName() {
        return seekBarTitleName;
    }

    public void setSeekBarTitleName(String seekBarTitleName) {
        this.seekBarTitleName = seekBarTitleName;
    }
}
