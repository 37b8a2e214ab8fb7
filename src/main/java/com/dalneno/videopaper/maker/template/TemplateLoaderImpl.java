package com.dalneno.videopaper.maker.template;

import android.content.Context;

import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.ThreadUtils;

import java.io.File;

/**
 * Desc: template loader
 */

public class TemplateLoaderImpl implements TemplateLoader {
    private Context context;

    TemplateDataReceiver receiver;

    // strategy that builds the templates
    TemplateSource source;

    /**
     * @param receiver template data receiver for the result to return.
     */
    public TemplateLoaderImpl(Context context, TemplateDataReceiver receiver) {
        this.context = context;
        this.receiver = receiver;

        source = new DefaultTemplateSource();
    }

    /**
     * Loads the templates in the background and hands them to the receiver.
     */
    @Override
    public void load(String waterMark, int templateType) {
        // The task copies the assets and builds the list off the calling thread, then hands it to
        // the receiver.
        ThreadUtils.runInBackground(new LoadTemplatesTask(this, waterMark, templateType));
    }

    /**
     * Template paths in TemplateRepository are built from this directory, so changing it changes
     * where the items point.
     */
    public static String templateDir = "/sdcard/templateTest/";

    /**
     * copy required template files from the apk assets.
     */
    final void copyAssetsIfMissing() {
        // Only this one file is checked. If it exists, the other two are not copied again.
        File file = new File(templateDir + "/模板04.mp4");
        if (!file.exists()) {
            FileHelper.copyAssetFile(context, "模板04.mp4", templateDir, "模板04.mp4");
            FileHelper.copyAssetFile(context, "模板06.mp4", templateDir, "模板06.mp4");
            FileHelper.copyAssetFile(context, "模板14-2.mp4", templateDir, "模板14-2.mp4");
        }
    }
}
