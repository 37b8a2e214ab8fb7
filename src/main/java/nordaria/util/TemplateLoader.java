/*
 * Builds a TemplateInfo for a template folder, with color.mp4 and mask.mp4 inside it as defaults.
 * An optional JSON file named rule can override either name and set loopInterval.
 */
package nordaria.util;

import android.text.TextUtils;

import com.dalneno.foregroundpaper.mainbundle.model.TemplateInfo;

import nordaria.media2.FileUtils2;
import nordaria.log.ErrorLogger;

import java.io.File;

import org.json.JSONObject;

/**
 * This class is used to load the resource template files.
 * The main job of this class is to populate the {@link TemplateInfo} class from the resource
 * template files.
 */
public class TemplateLoader {
    public static TemplateInfo loadTemplate(String templateFolderPath) {
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.colorPath = templateFolderPath + "/color.mp4";
        templateInfo.maskPath = templateFolderPath + "/mask.mp4";
        String ruleFile = templateFolderPath + "/rule";
        // A missing rule file is not an error; the defaults stand. The video files themselves are
        // never checked for existence.
        if (new File(ruleFile).exists()) {
            String str = FileUtils2.readText(ruleFile);
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject json = new JSONObject(str);
                    String colorName = json.optString("colorVideo", "color.mp4");
                    String maskName = json.optString("maskVideo", "mask.mp4");
                    // Names are relative to the folder. With folder /t and {"colorVideo":"c.mp4"},
                    // the paths become /t/c.mp4 and /t/mask.mp4, and loopInterval is 0.
                    templateInfo.colorPath = templateFolderPath + "/" + colorName;
                    templateInfo.maskPath = templateFolderPath + "/" + maskName;
                    int loopInterval = json.optInt("loopInterval", 0);
                    templateInfo.loopInterval = loopInterval;
                } catch (Exception ex) {
                    // On invalid JSON the error is logged and the default paths are kept.
                    ErrorLogger.log(ex);
                }
            }
        }
        return templateInfo;
    }
}
