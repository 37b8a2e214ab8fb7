/*
 * Turns the JSON text of a template description into a TemplateConfig holding text styling, audio,
 * version and the ordered list of scene file names. parse guards against empty input and catches
 * the JSON and number errors that fromJson can raise. fromJson reads each key with an optional
 * getter and falls back to defaults where a key is missing. The size string and the string arrays
 * go through two private helpers, which return null when nothing usable is present.
 */
package nordaria.model5;

import android.text.TextUtils;

import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateConfig {
    private String backgroundAudio;
    private String text;
    /**
     * Default text size, also used by fromJson when TextSize is absent.
     */
    private int textSize = 65;
    private String textColor;
    private String textImage;
    private Size textImageSize;
    private int numberOfImages;
    private List<String> titleImages;
    /**
     * Scene name to the number of images it holds; stays null unless the JSON has a
     * SceneContainImages object.
     */
    private Map<String, Integer> sceneContainImages;
    /**
     * Scene file names in template order; null when the JSON has no Scenes array.
     */
    private List<String> scenes;
    /**
     * Template version, 1 unless the JSON gives one.
     */
    private int version = 1;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextImage() {
        return this.textImage;
    }

    public void setTextImage(String textImage) {
        this.textImage = textImage;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getBackgroundAudio() {
        return this.backgroundAudio;
    }

    public void setBackgroundAudio(String backgroundAudio) {
        this.backgroundAudio = backgroundAudio;
    }

    public Size getTextImageSize() {
        return this.textImageSize;
    }

    public void setTextImageSize(Size textImageSize) {
        this.textImageSize = textImageSize;
    }

    public void setNumberOfImages(int numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public Map<String, Integer> getSceneContainImages() {
        return this.sceneContainImages;
    }

    public void setSceneContainImages(Map<String, Integer> sceneContainImages) {
        this.sceneContainImages = sceneContainImages;
    }

    public void setTitleImages(List<String> titleImages) {
        this.titleImages = titleImages;
    }

    public List<String> getScenes() {
        return this.scenes;
    }

    public void setScenes(List<String> scenes) {
        this.scenes = scenes;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns null for empty text, invalid JSON or a non-numeric size, logging the error.
     */
    public static TemplateConfig parse(String content) {
        TemplateConfig config = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                config = fromJson(new JSONObject(content));
            } catch (JSONException | NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }
        return config;
    }

    private static TemplateConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TemplateConfig config = new TemplateConfig();
        // optString gives an empty string, not null, for a missing key, so text, text image and
        // audio are empty rather than null when absent.
        config.setText(json.optString("Text"));
        config.setTextImage(json.optString("TextImage"));
        // A missing or non-numeric NumberOfImages gives 0.
        config.setNumberOfImages(json.optInt("NumberOfImages"));
        config.setBackgroundAudio(json.optString("BackgroundAudio"));
        config.setVersion(json.optInt("Version", 1));
        // A size string such as "[300,120]" yields two parts; any other count of parts leaves
        // textImageSize null.
        List<String> list = parseSize(json.optString("TextImageSize"));
        if (list != null && list.size() == 2) {
            Size size = new Size();
            // Parts are trimmed, so "[300, 120]" is accepted as well.
            size.setWidth(Integer.parseInt(list.get(0).trim()));
            size.setHeight(Integer.parseInt(list.get(1).trim()));
            config.setTextImageSize(size);
        }
        // Colour defaults to opaque white as an #AARRGGBB string, and size to 65, when the keys
        // are missing.
        config.setTextColor(json.optString("TextColor", "#ffffffff"));
        config.setTextSize(json.optInt("TextSize", 65));
        config.setTitleImages(parseStringArray(json.optJSONArray("TitleImages")));
        config.setScenes(parseStringArray(json.optJSONArray("Scenes")));
        // Counts are read with optInt, so a non-numeric count becomes 0; SceneList later treats 0
        // as 1.
        Map<String, Integer> map = new HashMap<>();
        JSONObject jsonSceneContainImages = json.optJSONObject("SceneContainImages");
        if (jsonSceneContainImages != null) {
            Iterator<String> it = jsonSceneContainImages.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, Integer.valueOf(jsonSceneContainImages.optInt(key)));
            }
            // Set only when the object exists, so an absent key leaves the field null rather than
            // an empty map.
            config.setSceneContainImages(map);
        }
        return config;
    }

    // Strips the surrounding brackets and splits the rest on commas
    private static List<String> parseSize(String text) {
        // The first and last characters are dropped whether or not they are brackets, and text of
        // two characters or fewer, such as "[]", gives null. Example: " [300,120] " is trimmed,
        // then "300,120" splits into "300" and "120".
        List<String> result = null;
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            if (text.length() > 2) {
                result = Arrays.asList(TextUtils.split(text.substring(1, text.length() - 1), ","));
            }
        }
        return result;
    }

    private static List<String> parseStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        // Entries that getString rejects are logged and skipped, so the list can be shorter than
        // the JSON array; a missing array gives null rather than an empty list.
        List<String> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String val = null;
            try {
                val = array.getString(i);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            if (val != null) {
                result.add(val);
            }
        }
        return result;
    }
}
