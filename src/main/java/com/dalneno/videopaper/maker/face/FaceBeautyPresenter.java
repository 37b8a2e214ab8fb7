/*
 * Contract between the face-beauty panel and its logic. It covers loading item lists and custom
 * presets, reacting to slider, reset and preset choices, applying or saving a level, and
 * converting current values to and from recording parameters.
 */
package com.dalneno.videopaper.maker.face;

import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.widget.seekbar.DiscreteSeekBar;

public interface FaceBeautyPresenter {

    void loadFaceParams();

    void loadCustomFaceData();

    void applySelected();

    void onResetClicked();

    void onSeekBarChanged(DiscreteSeekBar seekBar, int value, boolean isFromUser);

    void onFaceSelected(int index);

    boolean isCustomEnabled();

    boolean isItemEnabled(BeautyItem.BeautyId id);

    void applyFaceLevel(int faceLevel);

    void saveFaceParams();

    void onSaveSucceed(int code);

    void restoreFromRecord(int faceId, RecordParam params);

    RecordParam.FaceParam toRecordParam();
}
