/*
 * Ties one active effect, identified by config ids and a session id, to a PaperConfig looked up in
 * the ComposeConfigManager singleton. When nothing is stored, it falls back to a PaperPresets
 * preset. The usingFallback flag records whether config is a preset: applyConfig and reload clear
 * it, while disable, stop and resetAll set it again, and showAt and disable do nothing while it is
 * set. Display goes through PaperFloatLauncher with the repository's whole config list, so other
 * stored effects are shown too unless superposition is off. Each change is reported to the
 * optional listener with the current config.
 */
package nordaria.preset;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatLauncher;

import nordaria.foreground.ComposeConfigManager;
import nordaria.setting.AppSettings;

import java.util.Arrays;
import java.util.List;

/**
 * 表示一个生效中的特效。
 */
public class PaperSession {
    /**
     * The public constructors always wrap a single id with Arrays.asList, so this list is
     * fixed-size with one element.
     */
    @NonNull
    private List<Integer> configIds;
    /**
     * Is 0 when the one-argument constructor is used.
     */
    private long sessionId;
    @NonNull
    private PaperConfig config;

    @NonNull
    private ComposeConfigManager repository;

    /**
     * Is true while config is a preset rather than a repository entry; showAt and disable return
     * early while it is set.
     */
    private boolean usingFallback;

    @Nullable
    private ConfigListener listener;

    public interface ConfigListener {

        void onConfigChanged(PaperConfig newConfig);
    }

    public PaperSession(int configId) {
        this(Arrays.asList(configId), 0);
    }

    public PaperSession(int configId, long sessionId) {
        this(Arrays.asList(configId), sessionId);
    }

    /**
     * Tries the repository first. For example, new PaperSession(131073) with nothing stored gets
     * the clock preset with type 131073, and usingFallback is true.
     */
    private PaperSession(@NonNull List<Integer> configIds, long sessionId) {
        this.configIds = configIds;
        this.sessionId = sessionId;
        this.repository = ComposeConfigManager.getInstance();
        this.config = repository.findFirstConfig(configIds, sessionId);
        if (config == null) {
            this.usingFallback = true;
            this.config = PaperPresets.forType(firstId());
        }
    }

    /**
     * Returns 0 for an empty list, which would make forType fall to its default preset. The public
     * constructors never pass an empty list.
     */
    private int firstId() {
        if (!configIds.isEmpty()) {
            return configIds.get(0);
        }
        return 0;
    }

    public boolean isUsingFallback() {
        return usingFallback;
    }

    public void setListener(@Nullable ConfigListener l) {
        listener = l;
    }

    /**
     * On a miss only the flag is set. The previous config object is kept and the listener is not
     * called.
     */
    public void reload() {
        PaperConfig currentConfig = repository.findFirstConfig(configIds, sessionId);
        if (currentConfig != null) {
            usingFallback = false;
            config = currentConfig;
            notifyListener();
        } else {
            usingFallback = true;
        }
    }

    @NonNull
    public PaperConfig getConfig() {
        return config;
    }

    /**
     * Changes the held config in place without saving or showing it; a later applyConfig or
     * saveConfig is needed to persist it.
     */
    @NonNull
    public PaperConfig applyType(int type) {
        PaperConfig config = getConfig();
        config.setType(type);
        config.updateSrcTime();
        return config;
    }

    /**
     * 使用指定配置，展示一个特效，若已经有这个特效则刷新显示。
     */
    public void applyConfig(@NonNull Context context, PaperConfig config) {
        // A null config returns before any state changes, so the flag and the listener stay
        // untouched.
        if (config == null) {
            return;
        }
        // The flag has to be cleared before showAt, which would otherwise return early for a
        // session that started on a preset.
        usingFallback = false;
        config.updateSrcTime();
        saveConfig(config);
        showAt(context, config);
        notifyListener();
    }

    /**
     * Does nothing for a session that never stored a config. Otherwise it resets this session's
     * ids in the repository and restarts the float list with the configs that remain.
     */
    public void disable(@NonNull Context context) {
        if (isUsingFallback()) {
            return;
        }
        repository.resetConfigs(configIds, sessionId);
        PaperFloatLauncher.startWithConfigsAtEnd(context, repository.getAllConfigs());
        // The listener runs before usingFallback is set back to true, so during the callback
        // isUsingFallback() still returns false.
        notifyListener();
        usingFallback = true;
    }

    public void saveConfig(@NonNull PaperConfig config) {
        // With superposition off (the setting defaults to on), the repository is emptied first, so
        // this config becomes the only stored effect.
        if (!AppSettings.isSuperpositionEnabled()) {
            repository.reset();
        }
        // A null argument keeps the previous config but is still passed on to
        // repository.applyConfig.
        if (config != null) {
            this.config = config;
        }
        repository.applyConfig(config, configIds, sessionId);
    }

    /**
     * 展示全部特效，并定位到指定配置。
     */
    public void showAt(@NonNull Context context, @NonNull PaperConfig config) {
        if (isUsingFallback()) {
            return;
        }
        // With superposition off, this reset and apply make the shown list hold only this config,
        // even when showAt is called directly without saveConfig.
        if (!AppSettings.isSuperpositionEnabled()) {
            repository.reset();
            repository.applyConfig(config, configIds, sessionId);
        }
        List<PaperConfig> configs = repository.getAllConfigs();
        // The launcher is started at config's position in the full list, found with indexOf.
        PaperFloatLauncher.startWithConfigsAt(context, configs, configs.indexOf(config));
    }

    /**
     * 展示一个或多个特效。
     */
    private void showFloatList(@NonNull Context context) {
        PaperFloatLauncher.startWithConfigs(context, repository.getAllConfigs());
    }

    /**
     * 消除全部特效
     */
    public void stop(@NonNull Context context) {
        // Clears the repository's compose state and turns the launcher off completely, instead of
        // restarting it.
        repository.clearCompose();
        PaperFloatLauncher.turnOff(context);
        notifyListener();
        usingFallback = true;
    }

    /**
     * 消除全部特效
     */
    public void resetAll(@NonNull Context context) {
        // Unlike stop, the launcher is restarted with whatever configs clearEffects leaves in the
        // repository.
        repository.clearEffects();
        PaperFloatLauncher.startWithConfigsAtEnd(context, repository.getAllConfigs());
        notifyListener();
        usingFallback = true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onConfigChanged(getConfig());
        }
    }

    //******************************************** 便捷方法 ************************************************//

    /**
     * 展示所有特效
     */
    public static void refreshFloatIfPresent(@NonNull Context context) {
        // A temporary session with id 0 is made only to reach the shared repository; its own
        // lookup and fallback result go unused. The launcher starts only when at least one config
        // is stored.
        PaperSession session = new PaperSession(0);
        if (!session.repository.getAllConfigs().isEmpty()) {
            session.showFloatList(context);
        }
    }

    /**
     * Scans every config in the repository, not just this session's ids, and returns on the first
     * matching getId.
     */
    public boolean containsId(int id) {
        for (PaperConfig config : repository.getAllConfigs()) {
            if (config.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
