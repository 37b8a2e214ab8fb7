/*
 * Builds fixed groups of seek-bar models, each pairing a title string with one PaperPropertyHelper
 * property code and a value type that is passed through untouched. Each getter creates a new list
 * and new models on every call, so callers may change them freely. PropertyAdapter takes such a
 * list and shows one bar per model, in list order.
 */
package nordaria.paperconfig;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;

import java.util.ArrayList;
import java.util.List;

public class PaperConfigModels {

    /**
     * The value type is only stored on the model; PropertyAdapter hands it to TextTypeFormatter
     * when it shows the number beside the bar.
     */
    public static PaperConfigSeekBarModel createModel(String title, int properType, int valueType) {
        PaperConfigSeekBarModel model = new PaperConfigSeekBarModel();
        model.setProperType(properType);
        model.setValueType(valueType);
        model.setSeekBarTitleName(title);
        return model;
    }

    /**
     * Shorthand for value type 0.
     */
    public static PaperConfigSeekBarModel createModel(String title, int properType) {
        return createModel(title, properType, 0);
    }

    /**
     * Four bars in fixed order, alpha, speed, size and count, all with value type 0.
     */
    public static List<PaperConfigSeekBarModel> getBasicModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent));
        models.add(createModel("\u901f\u5ea6", PaperPropertyHelper.Property_SpeedPercent));
        models.add(createModel("\u5927\u5c0f", PaperPropertyHelper.Property_SizePercent));
        models.add(createModel("\u6570\u91cf", PaperPropertyHelper.Property_CountPercent));
        return models;
    }

    /**
     * Unlike the basic group these models carry explicit value types, and width and height share
     * value type 1.
     */
    public static List<PaperConfigSeekBarModel> getRectModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent, 7));
        models.add(createModel("\u8ddd\u53f3", PaperPropertyHelper.Property_LeftPercent, 3));
        models.add(createModel("\u8ddd\u4e0a", PaperPropertyHelper.Property_TopPercent, 4));
        models.add(createModel("\u5bbd\u5ea6", PaperPropertyHelper.Property_WidthPercent, 1));
        models.add(createModel("\u9ad8\u5ea6", PaperPropertyHelper.Property_HeightPercent, 1));
        return models;
    }

    /**
     * Six bars, all with value type 0; moving its size bar makes PropertyAdapter call
     * refreshSrcTime on every change.
     */
    public static List<PaperConfigSeekBarModel> getLeftTopModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent));
        models.add(createModel("\u8ddd\u5de6", PaperPropertyHelper.Property_LeftPercent));
        models.add(createModel("\u8ddd\u4e0a", PaperPropertyHelper.Property_TopPercent));
        models.add(createModel("\u901f\u5ea6", PaperPropertyHelper.Property_SpeedPercent));
        models.add(createModel("\u5927\u5c0f", PaperPropertyHelper.Property_SizePercent));
        models.add(createModel("\u9ad8\u5ea6", PaperPropertyHelper.Property_HeightPercent));
        return models;
    }

    /**
     * Emission rate and animation time are both stored inverted by PaperPropertyHelper, and
     * animation time writes the speed field, so a speed bar in the same group would show that same
     * stored value.
     */
    public static List<PaperConfigSeekBarModel> getEmitModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent));
        models.add(createModel("\u53d1\u5c04\u65f6\u95f4", PaperPropertyHelper.Property_EmissionRatePercent));
        models.add(createModel("\u52a8\u753b\u65f6\u95f4", PaperPropertyHelper.Property_AnimationTime));
        return models;
    }

    /**
     * Returns a single alpha bar, still as a list, so it goes through the same adapter path as the
     * larger groups.
     */
    public static List<PaperConfigSeekBarModel> getAlphaCountModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent, 7));
        return models;
    }

    /**
     * The interval bar maps to PaperConfig's integer loop interval; progress 50 stores 50.
     */
    public static List<PaperConfigSeekBarModel> getLoopModels() {
        List<PaperConfigSeekBarModel> models = new ArrayList<>();
        models.add(createModel("\u900f\u660e", PaperPropertyHelper.Property_AlphaPercent, 7));
        models.add(createModel("\u8f6e\u64ad\u95f4\u9694", PaperPropertyHelper.Property_LoopIntervalPercent, 17));
        return models;
    }
}
