package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;

import java.util.List;

import nordaria.paperconfig.PropertyAdapter;
import nordaria.preset.PaperSession;

/**
 * Adjusts one element of the floating paper: its sliders move the element's properties, each
 * change is shown at once, and a picked file becomes the element's source.
 */
public abstract class AdjustPaperFragment extends Fragment {

    protected PaperSession session;
    private PropertyAdapter adapter;

    /** The element type the screen adjusts (see ElementTypes). */
    protected abstract int getElementType();

    protected abstract List<PaperConfigSeekBarModel> getModels();

    protected long getSessionId() {
        return 0;
    }

    protected PaperSession getSession() {
        if (session == null) {
            session = new PaperSession(getElementType(), getSessionId());
        }
        return session;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PropertyAdjustPannel pannel = new PropertyAdjustPannel(inflater.getContext());
        adapter = new PropertyAdapter(getModels());
        adapter.attachPannel(pannel);
        adapter.setConfig(getSession().getConfig());
        adapter.setStopListener(new PropertyAdapter.StopListener() {
            @Override
            public void onStopped(PaperConfig config) {
                if (getContext() != null) {
                    getSession().applyConfig(getContext(), config);
                }
            }
        });
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(pannel);
        return scroll;
    }

    /** The type the picked file gives the element, from the picker's element type. */
    protected int typeForPick(int type) {
        return getElementType();
    }

    /**
     * A file was picked for the element (WallpaperPicker.ResultCallback: element type, path,
     * album id, resource id): it becomes the source (of the type the pick implies), the config
     * takes the resource's id, and the element is shown with it.
     */
    public void onPicked(int type, String path, long albumId, long cvResId) {
        if (path == null || getContext() == null) {
            return;
        }
        PaperConfig config = getSession().applyType(typeForPick(type));
        config.setId(cvResId);
        config.setSrcPath(path, true);
        getSession().applyConfig(getContext(), config);
        if (adapter != null) {
            adapter.setConfig(config);
        }
    }
}
