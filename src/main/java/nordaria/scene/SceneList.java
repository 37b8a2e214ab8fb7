/*
 * Builds the ordered layers for a video from a TemplateConfig: callers pass increasing indexes to
 * addScene, where index 0 makes the title text layer and later indexes cycle through the other
 * scene names. Layers are read back by list position.
 */
package nordaria.scene;

import android.util.Log;

import nordaria.layer.Layer;
import nordaria.layer.TextLayer;
import nordaria.model5.TemplateConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneList {
    private TextLayer titleScene;
    private List<Layer> scenes = new ArrayList<>();

    public void clearScenes() {
        this.scenes.clear();
    }

    public void addScene(int index, TemplateConfig config) {
        if (config == null || index < 0) {
            Log.e("QZS", "addScene:  param error");
            return;
        }
        List<String> sceneList = config.getScenes();
        if (sceneList == null || sceneList.isEmpty()) {
            Log.e("QZS", "sceneJsonList is empty ");
            return;
        }
        Layer scene;
        int realIndex = -1;
        if (index == 0) {
            config.getScenes();
            // Each index-0 call replaces the title layer, and clearScenes leaves it in place.
            this.titleScene = new TextLayer(index);
            // The TextLayer fields carry config values under other names: label gets the colour
            // string, text colour gets the size, tag the text image and font the text image size;
            // ImageCache.renderText reads them back the same way.
            this.titleScene.setText(config.getText()).setLabel(config.getTextColor()).setTextColor(config.getTextSize()).setTag(config.getTextImage()).setFont(config.getTextImageSize());
            realIndex = 0;
            scene = this.titleScene;
        } else {
            scene = new Layer(index);
            // Scene 0 is the title; later scenes cycle through the remaining ones
            if (sceneList.size() > 1) {
                // With four scene names, indexes 1, 2, 3, 4 map to 1, 2, 3, 1. With only one name
                // no later index maps, and the layer is added without a name or start time.
                realIndex = ((index - 1) % (sceneList.size() - 1)) + 1;
            }
        }
        if (realIndex >= 0 && realIndex < sceneList.size()) {
            String sceneName = sceneList.get(realIndex);
            int imageCount = 1;
            Map<String, Integer> imageCountMap = config.getSceneContainImages();
            if (imageCountMap != null) {
                if (imageCountMap.containsKey(sceneName)) {
                    imageCount = imageCountMap.get(sceneName).intValue();
                }
                // A count of 0, including one from a non-numeric JSON value, becomes 1; with no
                // map at all the count stays 1.
                if (imageCount == 0) {
                    imageCount = 1;
                }
            }
            // The image count is passed as the layer's start time value.
            scene.setName(sceneName).setStartTime(imageCount);
        }
        // Added on every call that passed the checks, so positions follow call order, not the
        // index argument.
        this.scenes.add(scene);
    }

    public int getSceneCount() {
        return this.scenes.size();
    }

    public Layer getScene(int index) {
        if (index < 0 || index >= this.scenes.size()) {
            return null;
        }
        return this.scenes.get(index);
    }

    public TextLayer getTitleScene() {
        return this.titleScene;
    }
}
