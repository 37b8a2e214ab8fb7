package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;

import java.util.List;

import nordaria.constants.ElementTypes;
import nordaria.paperconfig.PaperConfigModels;

/**
 * Adjusts the floating paper's foreground video: where it sits and how large and clear it is.
 */
public class AdjustForegroundFragment extends AdjustPaperFragment {

    @Override
    protected int getElementType() {
        return ElementTypes.SuperVideo;
    }

    @Override
    protected List<PaperConfigSeekBarModel> getModels() {
        return PaperConfigModels.getRectModels();
    }
}
