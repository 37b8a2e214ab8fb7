/*
 * Storage used by the presenter: it loads item lists and custom presets, saves items per level,
 * stores the custom JSON, and keeps the two blur amounts.
 */
package com.dalneno.videopaper.maker.face;

import java.util.ArrayList;
import java.util.List;

public interface FaceDataSource {

    List<BeautyItem> loadParams();

    void saveParams(ArrayList<BeautyItem> params, int level);

    void reset();

    void setFaceJson(String jsonString);

    List<FacePreset> loadCustomParams();

    void setBlurLevel(float blurLevel);

    void setHeavyBlurAmount(float amount);

    float getBlurLevel();

    float getHeavyBlurLevel();
}
