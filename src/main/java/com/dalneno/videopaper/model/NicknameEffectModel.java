/*
 * Builds a NickNameEffect from a tab and a text style. The tab supplies the title and selection
 * state, and the style chooses which description string resource the effect carries. The same
 * style object is also stored on the effect.
 */
package com.dalneno.videopaper.model;

import android.content.Context;

import com.dalneno.corelib.bean.TabInfo;
import com.dalneno.videopaper.R;

import nordaria.textstyle.TextStyler;

public class NicknameEffectModel implements INicknameEffectModel {

    Context context;

    public NicknameEffectModel(Context context) {
        this.context = context;
    }

    @Override
    public NickNameEffect createNickNameEffect(TabInfo tabInfo, TextStyler.TextStyle textStyle) {
        NickNameEffect nickNameEffect = new NickNameEffect();

        nickNameEffect.style = textStyle;
        nickNameEffect.title = tabInfo.title;
        // selected is stored as an int: 1 when the tab is selected, 0 otherwise.
        nickNameEffect.selected = tabInfo.selected ? 1 : 0;

        // A switch on a null enum would throw a NullPointerException, so null is checked first. It
        // gets the special-character tips text, the same text the special_char case gets.
        if (textStyle == null){
            nickNameEffect.descRes = R.string.nickname_special_tips;
        } else{
            // A style with no case here leaves descRes unset by this method.
            switch (textStyle){
                case subscript:
                    nickNameEffect.descRes = R.string.nickname_desc_subscript;
                    break;
                case superscript:
                    nickNameEffect.descRes = R.string.nickname_desc_superscript;
                    break;
                case tel_subscript:
                    nickNameEffect.descRes = R.string.nickname_desc_tel_subscript;
                    break;
                case tel_superscript:
                    nickNameEffect.descRes = R.string.nickname_desc_tel_superscript;
                    break;
                case letter_superscript:
                    nickNameEffect.descRes = R.string.nickname_desc_letter_superscript;
                    break;

                case color_letter:
                    nickNameEffect.descRes = R.string.nickname_desc_color_letter;
                    break;
                case underline:
                    nickNameEffect.descRes = R.string.nickname_desc_underline;
                    break;
                case nat:
                    nickNameEffect.descRes = R.string.nickname_desc_ant;
                    break;
                case wing:
                    nickNameEffect.descRes = R.string.nickname_desc_wing;
                    break;
                case special_char:
                    nickNameEffect.descRes = R.string.nickname_special_tips;
                    break;
            }
        }

        return nickNameEffect;
    }
}
