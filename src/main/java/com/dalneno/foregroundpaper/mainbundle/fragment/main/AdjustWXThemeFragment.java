package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;

import java.util.List;

import nordaria.constants.ElementTypes;
import nordaria.paperconfig.PaperConfigModels;

/**
 * Adjusts the WeChat theme's subject: the album picked becomes its pictures.
 */
public class AdjustWXThemeFragment extends AdjustPaperFragment {

    /** The screen hosting the fragment hears of it through this. */
    public interface Callback {
    }

    @Override
    protected int getElementType() {
        return ElementTypes.Subject;
    }

    @Override
    protected List<PaperConfigSeekBarModel> getModels() {
        return PaperConfigModels.getLeftTopModels();
    }
}
