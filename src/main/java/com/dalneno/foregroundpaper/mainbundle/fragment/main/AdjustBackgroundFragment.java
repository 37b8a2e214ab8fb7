/*
 * Adapts AdjustPaperFragment for the background. The session id comes from the arguments set by
 * newInstance, the element is edited as an Image with the basic slider models, and a pick keeps
 * the Video type while any other picked type becomes Image.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;

import java.util.List;

import nordaria.constants.ElementTypes;
import nordaria.paperconfig.PaperConfigModels;

/**
 * Adjusts the floating paper's background: an image or a video, as the picker delivers it.
 */
public class AdjustBackgroundFragment extends AdjustPaperFragment {

    /** The screen hosting the fragment hears of it through this. */
    public interface Callback {
    }

    private static final String KEY_SESSION = "session";

    /**
     * Stores the session id in the arguments rather than in a field, so the id is still there when
     * the system recreates the fragment.
     */
    public static AdjustBackgroundFragment newInstance(int sessionId) {
        AdjustBackgroundFragment fragment = new AdjustBackgroundFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SESSION, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected long getSessionId() {
        // The id is stored as an int and widened to long. Without arguments the id is 0.
        return getArguments() == null ? 0 : getArguments().getInt(KEY_SESSION);
    }

    @Override
    protected int getElementType() {
        return ElementTypes.Image;
    }

    @Override
    protected int typeForPick(int type) {
        // For example, a picker type of Video stays Video, while Image or any other code becomes
        // Image.
        return type == ElementTypes.Video ? ElementTypes.Video : ElementTypes.Image;
    }

    @Override
    protected List<PaperConfigSeekBarModel> getModels() {
        return PaperConfigModels.getBasicModels();
    }
}
