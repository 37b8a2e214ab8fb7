/*
 * Holds one in-memory ComposePaperConfig, loaded lazily from the CurrentComposeConfig preference,
 * and routes each PaperConfig by the ElementTypes.groupOf value of its type. One group goes into
 * an ordered effect list, where entries are replaced by type or by id. Each other group fills a
 * single slot: background, foreground, global color, cover, clock or subject. Public apply, reset
 * and clear calls change the cached object and then write it back as JSON. Background, foreground
 * and subject configs are also copied to their own Last* keys when set.
 */
package nordaria.foreground;

import android.support.annotation.NonNull;

import com.dalneno.foregroundpaper.mainbundle.model.ComposePaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.constants.ElementTypes;
import nordaria.setting.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 当前应用壁纸配置的组合管理类.
 *
 */
public class ComposeConfigManager {

    /**
     * Passing this as paperId makes findConfig, resetConfig and applyConfig match effects by type
     * instead of by id.
     */
    public static final int INVALID_PAPER_ID = 0;


    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final ComposeConfigManager INSTANCE = new ComposeConfigManager();

    public static ComposeConfigManager getInstance() {
        return INSTANCE;
    }

    private ComposePaperConfig composeConfig;

    private ComposeConfigManager() {
    }

    /**
     * Overwrites the cached config with whatever ComposePaperConfig.fromJson returns, which
     * discards changes not yet saved.
     */
    public void loadConfig() {
        String json = PrefsHelper.getString("CurrentComposeConfig");
        composeConfig = ComposePaperConfig.fromJson(json);
    }

    public ComposePaperConfig getComposeConfig() {
        // Loads on first use and falls back to a fresh empty config, so the result is never null;
        // later calls reuse the cached object without rereading preferences.
        if (composeConfig == null) {
            loadConfig();
            if (composeConfig == null) {
                composeConfig = new ComposePaperConfig();
            }
        }
        return composeConfig;
    }

    //---------------------

    public void reset() {
        // Clears only an already loaded config and writes nothing; the effect list is emptied in
        // place.
        if (composeConfig != null) {
            composeConfig.setBackgroundConfig(null);
            composeConfig.setForegroundConfig(null);
            composeConfig.setGlobalColorConfig(null);
            composeConfig.setGlobalCoverConfig(null);
            composeConfig.setGlobalClockConfig(null);
            composeConfig.setGlobalSubjectConfig(null);
            composeConfig.getEffectConfigList().clear();
        }
    }

    /**
     * Returns the first effect whose type matches, skipping null entries, or null when none
     * matches.
     */
    private PaperConfig findByType(int type) {
        List<PaperConfig> configs = getComposeConfig().getEffectConfigList();
        for (PaperConfig cfg : configs) {
            if (cfg != null && cfg.getType() == type) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * First match by long id, skipping null entries, or null.
     */
    private PaperConfig findById(long id) {
        List<PaperConfig> configs = getComposeConfig().getEffectConfigList();
        for (PaperConfig cfg : configs) {
            if (cfg != null && cfg.getId() == id) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * The (int) cast keeps only the low 32 bits of each long id; the order follows the effect
     * list.
     */
    public List<Integer> getEffectIds() {
        List<PaperConfig> configs = getComposeConfig().getEffectConfigList();
        ListIterator<PaperConfig> it = configs.listIterator();
        List<Integer> effectIds = new ArrayList<>();

        while (it.hasNext()) {
            PaperConfig cfg = it.next();
            effectIds.add((int) cfg.getId());
        }
        return effectIds;
    }

    public PaperConfig getBackgroundConfig() {
        return getComposeConfig().getBackgroundConfig();
    }

    public PaperConfig getForegroundConfig() {
        return getComposeConfig().getForegroundConfig();
    }

    public PaperConfig getGlobalColorConfig() {
        return getComposeConfig().getGlobalColorConfig();
    }

    public PaperConfig getGlobalCoverConfig() {
        return getComposeConfig().getGlobalCoverConfig();
    }

    public PaperConfig getGlobalClockConfig() {
        return getComposeConfig().getGlobalClockConfig();
    }

    public PaperConfig getGlobalSubjectConfig() {
        return getComposeConfig().getGlobalSubjectConfig();
    }

    /**
     * A non-null config is also saved as LastBackgroundConfig; setting null leaves that earlier
     * copy in place.
     */
    private void setBackgroundConfig(PaperConfig paperConfig) {
        getComposeConfig().setBackgroundConfig(paperConfig);
        if (paperConfig != null) {
            PrefsHelper.putString("LastBackgroundConfig", paperConfig.toJson());
        }
    }

    /**
     * Same as the background setter, using LastForegroundConfig.
     */
    private void setForegroundConfig(PaperConfig paperConfig) {
        getComposeConfig().setForegroundConfig(paperConfig);
        if (paperConfig != null) {
            PrefsHelper.putString("LastForegroundConfig", paperConfig.toJson());
        }
    }

    /**
     * The color, cover and clock slots have no Last* copy; only the in-memory slot changes.
     */
    private void setGlobalColorConfig(PaperConfig paperConfig) {
        getComposeConfig().setGlobalColorConfig(paperConfig);
    }

    private void setGlobalCoverConfig(PaperConfig paperConfig) {
        getComposeConfig().setGlobalCoverConfig(paperConfig);
    }

    private void setGlobalClockConfig(PaperConfig paperConfig) {
        getComposeConfig().setGlobalClockConfig(paperConfig);
    }

    /**
     * A non-null subject config is also copied to LastWXThemeConfig.
     */
    private void setGlobalSubjectConfig(PaperConfig paperConfig) {
        getComposeConfig().setGlobalSubjectConfig(paperConfig);
        if (paperConfig != null) {
            PrefsHelper.putString("LastWXThemeConfig", paperConfig.toJson());
        }
    }

    /**
     * Removes every effect of the new config's type and of each except type, then appends the
     * config, so a replaced effect moves to the end. Example: types [3, 7, 3] with a new type-3
     * config and except [7] end as just [new].
     */
    private void replaceByType(@NonNull PaperConfig cfg, List<Integer> exceptTypes) {
        removeEffectsByType(cfg.getType());
        if (exceptTypes != null) {
            for (Integer type : exceptTypes) {
                removeEffectsByType(type);
            }
        }
        addEffect(cfg);
    }

    /**
     * Keeps the position of an existing effect with the same id. For ids [5, 7, 9] and a new
     * config with id 7, the old one is removed at index 1 and the new one is inserted there,
     * giving [5, 7', 9]. With no match the config is appended.
     */
    private void replaceById(@NonNull PaperConfig cfg) {
        int idx = removeEffectById(cfg.getId());
        if (idx >= 0) {
            insertEffectAt(cfg, idx);
        } else {
            addEffect(cfg);
        }
    }

    private void addEffect(PaperConfig paperConfig) {
        getComposeConfig().getEffectConfigList().add(paperConfig);
    }

    private void insertEffectAt(PaperConfig paperConfig, int idx) {
        getComposeConfig().getEffectConfigList().add(idx, paperConfig);
    }

    /**
     * Removes through the iterator so the list can change while it is being walked; every match
     * goes, not only the first.
     */
    private void removeEffectsByType(int type) {
        List<PaperConfig> effectConfigList = getComposeConfig().getEffectConfigList();
        ListIterator<PaperConfig> iterator = effectConfigList.listIterator();
        while (iterator.hasNext()) {
            PaperConfig cfg = iterator.next();
            if (cfg.getType() == type) {
                iterator.remove();
            }
        }
    }

    /**
     * idx is raised before next(), so it holds the zero-based position of the element just read;
     * only the first match is removed, and -1 means none was found.
     */
    private int removeEffectById(long id) {
        List<PaperConfig> effectConfigList = getComposeConfig().getEffectConfigList();
        ListIterator<PaperConfig> iterator = effectConfigList.listIterator();
        int idx = -1;
        while (iterator.hasNext()) {
            idx++;
            PaperConfig cfg = iterator.next();
            if (cfg.getId() == id) {
                iterator.remove();
                return idx;
            }
        }
        return -1;
    }

    /**
     * Once a config is cached, reset empties it in place, so later getComposeConfig calls keep the
     * empty object and do not reload after the key is removed.
     */
    public void clearCompose() {
        reset();
        PrefsHelper.remove("CurrentComposeConfig");
    }

    /**
     * Unlike reset, this loads the config if needed and saves the empty effect list.
     */
    public void clearEffects() {
        getComposeConfig().getEffectConfigList().clear();
        saveCompose();
    }


    //----------------------

    private PaperConfig findConfig(int paperType, long paperId) {
        PaperConfig cfg;
        // The effect group looks up the list by type when paperId is INVALID_PAPER_ID and by id
        // otherwise; each other known group returns its slot and ignores paperId, and an unknown
        // group gives null.
        switch (ElementTypes.groupOf(paperType)) {
            case 131072:
                if (paperId == INVALID_PAPER_ID) {
                    cfg = findByType(paperType);
                } else {
                    cfg = findById(paperId);
                }
                break;

            case 65536:
                cfg = getBackgroundConfig();
                break;

            case 2097152:
                cfg = getGlobalSubjectConfig();
                break;

            case 524288:
                cfg = getGlobalCoverConfig();
                break;

            case 262144:
                cfg = getGlobalColorConfig();
                break;

            case 1048576:
                cfg = getGlobalClockConfig();
                break;

            case 8388608:
                cfg = getForegroundConfig();
                break;

            default:
                cfg = null;
                break;
        }

        return cfg;
    }

    private void resetConfig(int paperType, long paperId) {
        // Mirrors findConfig by clearing the matching slot or removing effects; an unknown group
        // changes nothing, and a cleared slot keeps its Last* preference copy.
        switch (ElementTypes.groupOf(paperType)) {
            case 131072:
                if (paperId == INVALID_PAPER_ID) {
                    removeEffectsByType(paperType);
                } else {
                    removeEffectById(paperId);
                }
                break;

            case 65536:
                setBackgroundConfig(null);
                break;

            case 2097152:
                setGlobalSubjectConfig(null);
                break;

            case 524288:
                setGlobalCoverConfig(null);
                break;

            case 262144:
                setGlobalColorConfig(null);
                break;

            case 1048576:
                setGlobalClockConfig(null);
                break;

            case 8388608:
                setForegroundConfig(null);
                break;
        }
    }

    /**
     * Serializes the whole composed config, effects included, under the key that loadConfig reads.
     */
    private void saveCompose() {
        PrefsHelper.putString("CurrentComposeConfig", getComposeConfig().toJson());
    }

    //----------------------

    public List<PaperConfig> getAllConfigs() {
        return collectConfigs(getComposeConfig());
    }

    /**
     * Works on any ComposePaperConfig passed in, not only the cached one. The order is background,
     * global subject, effects in list order, color, cover, foreground, clock, and empty slots are
     * skipped.
     */
    public List<PaperConfig> collectConfigs(ComposePaperConfig composeConfig) {
        List<PaperConfig> configs = new ArrayList<>();

        PaperConfig bgCfg = composeConfig.getBackgroundConfig();
        if (bgCfg != null) {
            configs.add(bgCfg);
        }

        PaperConfig globalSubject = composeConfig.getGlobalSubjectConfig();
        if (globalSubject != null) {
            configs.add(globalSubject);
        }

        List<PaperConfig> effects = composeConfig.getEffectConfigList();
        if (effects != null && !effects.isEmpty()) {
            configs.addAll(effects);
        }

        PaperConfig colorCfg = composeConfig.getGlobalColorConfig();
        if (colorCfg != null) {
            configs.add(colorCfg);
        }

        PaperConfig coverCfg = composeConfig.getGlobalCoverConfig();
        if (coverCfg != null) {
            configs.add(coverCfg);
        }

        PaperConfig fgCfg = composeConfig.getForegroundConfig();
        if (fgCfg != null) {
            configs.add(fgCfg);
        }

        PaperConfig clockCfg = composeConfig.getGlobalClockConfig();
        if (clockCfg != null) {
            configs.add(clockCfg);
        }
        return configs;
    }


    public void applyConfig(PaperConfig config, List<Integer> exceptTypes, long paperId) {
        // A null config is ignored and nothing is saved; otherwise the whole compose is written,
        // even when the group matched no case.
        if (config != null) {
            //根据paper类型分层拼装
            switch (ElementTypes.groupOf(config.getType())) {
                case 131072:
                    // exceptTypes is used only on the by-type path; with a real id, only the
                    // effect with that id is replaced.
                    if (paperId == INVALID_PAPER_ID) {
                        replaceByType(config, exceptTypes);
                    } else {
                        replaceById(config);
                    }
                    break;

                case 65536:
                    setBackgroundConfig(config);
                    break;

                case 2097152:
                    setGlobalSubjectConfig(config);
                    break;

                case 524288:
                    setGlobalCoverConfig(config);
                    break;

                case 262144:
                    setGlobalColorConfig(config);
                    break;

                case 1048576:
                    setGlobalClockConfig(config);
                    break;

                case 8388608:
                    setForegroundConfig(config);
                    break;
            }
            saveCompose();
        }
    }

    /**
     * Tries the types in order and stops at the first stored config, using the same paperId for
     * each; an empty list or no hit returns null.
     */
    public PaperConfig findFirstConfig(List<Integer> types, long paperId) {
        PaperConfig cfg = null;
        for (Integer type : types) {
            cfg = findConfig(type, paperId);
            if (cfg != null) {
                break;
            }
        }
        return cfg;
    }

    /**
     * Resets every listed type first and saves once at the end, even when nothing changed.
     */
    public void resetConfigs(List<Integer> types, long paperId) {
        for (Integer type : types) {
            resetConfig(type, paperId);
        }
        saveCompose();
    }

}
