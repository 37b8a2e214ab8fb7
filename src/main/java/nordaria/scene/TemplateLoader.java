/*
 * Loads a template folder: Template.json is read and parsed on the calling thread, then each scene
 * named in it is parsed as a Lottie composition from the same folder inside a ThreadUtil2.execute
 * runnable. Compositions are stored by scene name for getComposition. The callback fires from that
 * runnable rather than being posted to the main thread. getImageCount and getVersion read the
 * parsed config and give 0 and 1 when it is missing.
 */
package nordaria.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import nordaria.callback3.ResultCallback;
import nordaria.log.ErrorLogger;
import nordaria.model5.TemplateConfig;
import nordaria.util3.FileUtil;
import nordaria.util3.ThreadUtil2;
import nordaria.util3.TimeTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateLoader {
    private TemplateConfig config;
    /**
     * Replaced with a new map at each load, so entries from an earlier template are dropped; null
     * before the first load.
     */
    private Map<String, LottieComposition> compositions;
    Context context;
    private String path;

    public TemplateLoader(Context context) {
        this.context = context;
    }

    public TemplateConfig getConfig() {
        return this.config;
    }

    public void loadTemplate(String folder, final ResultCallback callback) {
        if (TextUtils.isEmpty(folder)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        this.path = folder;
        // A missing or invalid file leaves config null, which loadCompositions then reports as
        // false.
        this.config = TemplateConfig.parse(FileUtil.readText(this.path + "/Template.json"));
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                TemplateLoader.this.loadCompositions(callback);
            }
        });
    }

    private void loadCompositions(final ResultCallback callback) {
        TimeTracker.start("loadComposition");
        final List<Integer> results = new ArrayList<>();
        List<String> list = this.config != null ? this.config.getScenes() : null;
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onResult(false);
                return;
            }
            return;
        }
        // Keyed by name, so a repeated name keeps the last composition but still counts toward the
        // total.
        this.compositions = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            String name = list.get(i);
            // Scene names are file paths relative to the template folder.
            String filePath = this.path + "/" + name;
            try {
                InputStream is = new FileInputStream(new File(filePath));
                LottieComposition composition = LottieCompositionFactory.fromJsonInputStreamSync(is, filePath).getValue();
                this.compositions.put(name, composition);
                results.add(Integer.valueOf(index));
                // True is reported only when every file loaded; a missing file is logged and
                // false is reported.
                if (results.size() == list.size()) {
                    Log.i("QZS", "loadTemplete finish");
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    TimeTracker.stop("loadComposition");
                }
            } catch (FileNotFoundException e) {
                // Compositions loaded before the missing file stay in the map, and the timer is
                // not stopped on this path.
                ErrorLogger.log(e);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }
    }

    public LottieComposition getComposition(String name) {
        return this.compositions != null ? this.compositions.get(name) : null;
    }

    public String getPath() {
        return this.path;
    }

    public int getImageCount() {
        // Counts all scene names in the config, title scene included; 0 without a config or scene
        // list.
        if (this.config != null) {
            List<String> list = this.config.getScenes();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    public int getVersion() {
        return this.config == null ? 1 : this.config.getVersion();
    }
}
