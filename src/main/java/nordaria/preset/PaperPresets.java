/*
 * Builds a PaperConfig preset for an integer effect type. forType picks a private factory by exact
 * value. Each factory starts from a fresh default PaperConfig and overrides a few fields given as
 * fractions, where 1.0 means full. The requested type is then stamped onto the result. Unknown
 * types are logged and get an unchanged default. PaperSession uses this as its fallback when the
 * repository holds no stored config.
 */
package nordaria.preset;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.media2.Logger;

public class PaperPresets {

    /**
     * Only exact matches count. Types 65537 and 65540 share one preset, and every other listed
     * value has its own. For example, forType(262145) returns the transparent preset with alpha
     * 0.3 and type 262145. Each call builds a new object, so callers can change it without
     * affecting later calls.
     */
    public static PaperConfig forType(int type) {
        PaperConfig config;
        switch (type) {
            case 65537:
            case 65540:
                config = createSubtleFullScreen();
                break;
            case 131073:
                config = createClockPaper();
                break;
            case 131074:
                config = createParticles();
                break;
            case 131080:
                config = createEmitter();
                break;
            case 131088:
                config = createFloatingItems();
                break;
            case 262145:
                config = createTransparent();
                break;
            case 524289:
                config = createRounded();
                break;
            case 1048577:
                config = createCornerTint();
                break;
            case 2097160:
                config = createFaintFullScreen();
                break;
            case 8388609:
                config = createNoLoop();
                break;
            default:
                // Unlisted values land here. The value is logged under the "DEV" tag, and the
                // result keeps every PaperConfig default apart from the type set below.
                Logger.log("DEV", "defaultConfig: " + type);
                config = createDefault();
                break;
        }

        //防止以上 case 中没有处理 type ，最后再重置 type
        config.setType(type);
        return config;
    }

    /**
     * Every preset starts here with a new PaperConfig, so any field a preset does not set keeps
     * PaperConfig's own default.
     */
    private static PaperConfig createDefault() {
        return new PaperConfig();
    }

    //********配置预设********

    private static PaperConfig createParticles() {
        // Particle preset: full alpha and a low speed of 0.1, with size 0.6 and count 0.2.
        PaperConfig config = createDefault();
        config.setAlphaPercent(1.0f);
        config.setSpeedPercent(0.1f);
        config.setSizePercent(0.6f);
        config.setCountPercent(0.2f);
        return config;
    }

    private static PaperConfig createFloatingItems() {
        // Floating-item preset: offset 0.1 from top and left, with size and height both 0.7 and
        // speed 0.45.
        PaperConfig config = createDefault();
        config.setAlphaPercent(1.0f);
        config.setTopPercent(0.1f);
        config.setLeftPercent(0.1f);
        config.setSpeedPercent(0.45f);
        config.setSizePercent(0.7f);
        config.setHeightPercent(0.7f);
        return config;
    }

    private static PaperConfig createTransparent() {
        // Only alpha differs from the default, at 0.3.
        PaperConfig config = createDefault();
        config.setAlphaPercent(0.3f);
        return config;
    }

    private static PaperConfig createRounded() {
        PaperConfig config = createDefault();
        config.setAlphaPercent(1.0f);
        config.setRadiusPercent(0.15f);
        return config;
    }

    private static PaperConfig createClockPaper() {
        // Clock preset: low alpha of 0.3, offset 0.1 from the top and 0.2 from the left, at half
        // size.
        PaperConfig config = createDefault();
        config.setAlphaPercent(0.3f);
        config.setTopPercent(0.1f);
        config.setLeftPercent(0.2f);
        config.setSizePercent(0.5f);
        return config;
    }

    private static PaperConfig createEmitter() {
        // Emitter preset: the only preset that sets an emission rate, at 0.65, together with speed
        // 0.5.
        PaperConfig config = createDefault();
        config.setAlphaPercent(1.0f);
        config.setEmissionRatePercent(0.65f);
        config.setSpeedPercent(0.5f);
        return config;
    }

    private static PaperConfig createCornerTint() {
        // The only preset that leaves alpha at its default and sets colours, a subtype and clock
        // accuracy. The colours are ARGB values: opaque white over partly transparent black.
        PaperConfig config = createDefault();
        config.setSizePercent(0.4f);
        config.setTopPercent(0.3f);
        config.setColor(0xFFFFFFFF);
        config.setBackgroundColor(0x88000000);
        config.setSubType(1);
        config.setClockAccuracy(1);
        return config;
    }

    private static PaperConfig createNoLoop() {
        // Differs from the default only in full alpha and a loop interval set to 0.
        PaperConfig config = createDefault();
        config.setAlphaPercent(1.0f);
        config.setLoopInterval(0);
        return config;
    }

    private static PaperConfig createSubtleFullScreen() {
        // Covers the whole area, starting at 0,0 with width and height 1. Its only difference from
        // the faint preset below is alpha 0.2 instead of 0.3.
        PaperConfig config = createDefault();
        config.setAlphaPercent(0.2f);
        config.setTopPercent(0f);
        config.setLeftPercent(0f);
        config.setWidthPercent(1f);
        config.setHeightPercent(1f);

        return config;
    }

    private static PaperConfig createFaintFullScreen() {
        // The same full-area layout as the subtle preset, but with alpha 0.3.
        PaperConfig config = createDefault();
        config.setAlphaPercent(0.3f);
        config.setTopPercent(0f);
        config.setLeftPercent(0f);
        config.setWidthPercent(1f);
        config.setHeightPercent(1f);

        return config;
    }
}
