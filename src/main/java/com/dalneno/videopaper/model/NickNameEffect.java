package com.dalneno.videopaper.model;

import nordaria.textstyle.TextStyler;

/**
 * One nickname text effect as the picker lists it: its style (null: special characters), title,
 * whether it is selected (1) and the string resource describing it.
 */
public class NickNameEffect {
    public TextStyler.TextStyle style;
    public String title;
    public int selected;
    public int descRes;

    public boolean isSelected() {
        return selected == 1;
    }
}
