package com.dalneno.videopaper.activity.diymake;

import com.dalneno.videopaper.activity.effects.EffectInfo;

/**
 * Constants shared by the DIY make screens.
 */
public class DiyMakeConstants {
    /** Resource type of the DIY effect templates, sent as the "ResTypes" request value. */
    public static final String EFFECT_RES_TYPE = String.valueOf(EffectInfo.TYPE_DIY_EFFECT);
}
