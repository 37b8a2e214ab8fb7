/*
 * Maps integer property codes to PaperConfig fields so that seek bars can write them as 0..1
 * fractions and read them back as integers. setProperty takes a fraction, and getProperty returns
 * the fraction times 100, truncated. refreshSrcTime is the follow-up a caller runs after a change.
 * Unknown codes are ignored on write and read as 0.
 */
package nordaria.paperconfig;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

public class PaperPropertyHelper {

    /**
     * These are the ints PaperConfigModels stores as a model's proper type; each must stay
     * distinct for the switches below.
     */
    public static final int Property_AlphaPercent = 1;
    public static final int Property_LeftPercent = 2;
    public static final int Property_TopPercent = 3;
    public static final int Property_WidthPercent = 4;
    public static final int Property_HeightPercent = 5;
    public static final int Property_SizePercent = 6;
    public static final int Property_CountPercent = 7;
    public static final int Property_SpeedPercent = 8;
    public static final int Property_EmissionRatePercent = 9;
    public static final int Property_RadiusPercent = 10;
    public static final int Property_AnimationTime = 11;
    public static final int Property_LoopIntervalPercent = 12;

    // Emission rate and animation time are stored inverted
    public static void setProperty(PaperConfig config, float data, int properType) {
        // A null config makes the call a no-op. For emission rate, data 0.25 stores 0.75.
        // Animation time writes speed as 1 - data, so it and Property_SpeedPercent share one
        // stored value.
        if (config != null) {
            switch (properType) {
                case Property_AlphaPercent: config.setAlphaPercent(data); break;
                case Property_LeftPercent: config.setLeftPercent(data); break;
                case Property_TopPercent: config.setTopPercent(data); break;
                case Property_WidthPercent: config.setWidthPercent(data); break;
                case Property_HeightPercent: config.setHeightPercent(data); break;
                case Property_SizePercent: config.setSizePercent(data); break;
                case Property_CountPercent: config.setCountPercent(data); break;
                case Property_SpeedPercent: config.setSpeedPercent(data); break;
                case Property_EmissionRatePercent: config.setEmissionRatePercent(1 - data); break;
                case Property_RadiusPercent: config.setRadiusPercent(data); break;
                case Property_AnimationTime: config.setSpeedPercent(1 - data); break;
                // Kept as an int: data 0.5 stores 50, and anything finer than 0.01 is lost in the
                // cast.
                case Property_LoopIntervalPercent: config.setLoopInterval((int) (data * 100)); break;
            }
        }
    }

    /**
     * Returns 0 for a null config or an unknown code. Inverted fields are turned back first, so a
     * stored emission rate of 0.75 reads as 0.25 and returns 25. The final cast truncates, so
     * 0.999 gives 99.
     */
    public static int getProperty(PaperConfig config, int properType) {
        if (config == null) return 0;
        float v = 0;
        switch (properType) {
            case Property_AlphaPercent: v = config.getAlphaPercent(); break;
            case Property_LeftPercent: v = config.getLeftPercent(); break;
            case Property_TopPercent: v = config.getTopPercent(); break;
            case Property_WidthPercent: v = config.getWidthPercent(); break;
            case Property_HeightPercent: v = config.getHeightPercent(); break;
            case Property_SizePercent: v = config.getSizePercent(); break;
            case Property_CountPercent: v = config.getCountPercent(); break;
            case Property_SpeedPercent: v = config.getSpeedPercent(); break;
            case Property_EmissionRatePercent: v = 1 - config.getEmissionRatePercent(); break;
            case Property_RadiusPercent: v = config.getRadiusPercent(); break;
            case Property_AnimationTime: v = 1 - config.getSpeedPercent(); break;
            // An interval of 50 becomes 0.5 here and 50 again below, so whole numbers survive the
            // round trip.
            case Property_LoopIntervalPercent: v = config.getLoopInterval() * 1f / 100; break;
        }
        return (int) (v * 100);
    }

    /**
     * Only a size change calls updateSrcTime; every other code does nothing.
     */
    public static void refreshSrcTime(PaperConfig config, int properType) {
        if (config != null) {
            switch (properType) {
                case PaperPropertyHelper.Property_SizePercent: config.updateSrcTime(); break;
                default: break;
            }
        }
    }
}
