/*
 * View-side operations for filling the filter, face-parameter and custom-face lists, setting the
 * seek bar range and visibility, swapping the face lists, and showing toasts and the save tab.
 * FilterPanelView implements it and passes itself to both FilterPresenter and FacePresenter.
 */
package com.dalneno.videopaper.maker.filter;

import com.dalneno.videopaper.maker.face.FaceFilter;
import com.dalneno.videopaper.maker.face.FaceParam;
import com.dalneno.videopaper.maker.filter.adapter.FilterItem;

import java.util.List;

public interface FilterPanelCallbacks {

    void setData(List<FilterItem> items);

    void setFaceParamData(List<FaceParam> item);

    void setCustomFaceData(List<FaceFilter> items);

    void setProgressRange(float progress, int min, int max);

    void setSeekBarVisible(boolean visible);

    void switchFaceView(boolean isFaceParamValue);

    void showToast(int stringRes);

    void setSaveVisible(boolean visible);

    void refreshFaceParams();
}
