package com.dalneno.videopaper.model;

import com.dalneno.corelib.bean.TabInfo;

import nordaria.textstyle.TextStyler;

/**
 * Builds the entry shown for one nickname text effect.
 */
public interface INicknameEffectModel {
    NickNameEffect createNickNameEffect(TabInfo tabInfo, TextStyler.TextStyle textStyle);
}
