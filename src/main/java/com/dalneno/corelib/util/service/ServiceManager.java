package com.dalneno.corelib.util.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.util.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The online configs of the app's services, by name (e.g. "VideoPaperMaker"): each is a JSON text
 * the server sends, kept in memory and in the config folder so that it survives a restart.
 * putConfig stores a newly received config (written to disk off the main thread).
 */
public class ServiceManager {

    /** A service's config: its name and JSON content. */
    public static class ConfigItem {
        public final String name;
        public final String content;

        public ConfigItem(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }

    public static class ServiceInfo extends ConfigItem {
        public ServiceInfo(String name, String content) {
            super(name, content);
        }
    }

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, String> configs = new HashMap<>();
    private File configDir;
    private ExecutorService executor;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, ServiceConfig config) {
        String root = config != null && !TextUtils.isEmpty(config.rootDir)
                ? config.rootDir : context.getFilesDir().getPath();
        configDir = new File(root, "config");
        executor = Executors.newFixedThreadPool(config != null ? config.threadCount : 1);
    }

    private File fileOf(String name) {
        return configDir == null ? null : new File(configDir, name + ".json");
    }

    /** The stored config of the service, or null when none was received. */
    public synchronized ConfigItem getConfig(String name) {
        String content = configs.get(name);
        if (content == null) {
            File f = fileOf(name);
            if (f != null && f.isFile()) {
                content = FileHelper.readFile(f.getPath());
                if (content != null) {
                    configs.put(name, content);
                }
            }
        }
        return content == null ? null : new ConfigItem(name, content);
    }

    public ServiceInfo getServiceInfo(String name) {
        ConfigItem item = getConfig(name);
        return item == null ? null : new ServiceInfo(item.name, item.content);
    }

    /** Keeps a newly received config of the service. */
    public synchronized void putConfig(final String name, final String content) {
        configs.put(name, content);
        final File f = fileOf(name);
        if (f != null && executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ServiceManager.this) {
                        FileHelper.writeFile(f.getPath(), configs.get(name), false);
                    }
                }
            });
        }
    }
}
