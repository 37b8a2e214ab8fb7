/*
 * Abstracts the editing screen so presenter code can push preview frames, parameters and loading
 * state to it, and read back its scale and adapter.
 */
package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;

import com.dalneno.videopaper.maker.filmedit.VideoEditAdapter;
import com.dalneno.videopaper.maker.filmedit.VideoEditParam;

/**
 * edit host
 *
 */
public interface EditorHost {

    void setPanelHeight(int percent);

    void setPreview(Bitmap previewFrame);

    void setParam(VideoEditParam param);

    void setLoading(boolean loading);

    float getScale();

    void refresh();

    VideoEditAdapter getAdapter();
}
