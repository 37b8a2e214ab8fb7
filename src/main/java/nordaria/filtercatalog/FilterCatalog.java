/*
 * Keeps the catalog of selectable video filters and builds the GPU filter object for a chosen one.
 * initFilters fills the list with FilterInfo entries holding type, key, name and icon resource
 * ids. createFilter looks an entry up by type, then writes its shaders, uniform parameters and
 * texture assets into that same entry and hands it to GpuFilter or TwoInputFilter. So the
 * FilterInfo objects in the list are shared with every filter created from them, and initFilters
 * must run before any lookup finds anything.
 */
package nordaria.filtercatalog;

import com.dalneno.videomaker.R;

import nordaria.glutil.GlUtils;
import nordaria.gpufilter.GpuFilter;
import nordaria.gpufilter.TwoInputFilter;

import java.util.ArrayList;

public class FilterCatalog {

    public static final String OriginFilter = "filter_ori";
    /**
     * Read only by initFilters: when true, the list holds just the origin entry, so createFilter
     * returns null for every other type.
     */
    static boolean liteMode = false;
    /**
     * Replaced with a new list on each initFilters call; until then it is empty, so findInfo and
     * findInfoByKey return null.
     */
    ArrayList<FilterInfo> filters = new ArrayList<FilterCatalog.FilterInfo>();

    /**
     * Values identify catalog entries; createFilter switches on them to pick shaders, uniforms and
     * textures.
     */
    public static enum FilterType {
        filter_ori,
        filter_food,
        filter_beautify,
        filter_beautify2,
        filter_test,
        filter_mp,
        filter_coffee,
        filter_beer
    }

    /**
     * name is the sampler uniform that GpuFilter.onInit looks up, and assetPath is what
     * GlUtils.loadTexture receives; every creation site in this catalog passes -1 for location.
     */
    public static class TextureParam {
        public TextureParam(String name, int location, String asset) {
            this.name = name;
            this.location = location;
            assetPath = asset;
        }

        public String name;
        public int location;
        public String assetPath;
    }

    public static class UniformParam {
        public String name;
        // 0: int, 1: int array, 2: float, 3: float array, 4: 4x4 matrix
        public int type;
        public float value;
        public float minValue, maxValue;
        public float[] floatValues;
        public int[] intValues;

        /**
         * Type 0 keeps the int in the float field value; applyParams casts it back with (int), so
         * a later setParamValue(…, 2.7f) uploads 2.
         */
        public UniformParam(String name, int value, float minValue, float maxValue) {
            this.name = name;
            this.value = value;
            this.minValue = minValue;
            this.maxValue = maxValue;
            type = 0;
        }

        public UniformParam(String name, int[] values) {
            this.name = name;
            this.intValues = values;
            this.minValue = minValue;
            this.maxValue = maxValue;
            type = 1;
        }

        /**
         * Java overload resolution lands here for calls like ("filterRatio", 0.8f, 0, 1): 0.8f
         * cannot widen to the int parameter of the first constructor, so this float version
         * applies and the parameter is type 2.
         */
        public UniformParam(String name, float value, float minValue, int maxValue) {
            this.name = name;
            this.value = value;
            this.minValue = minValue;
            this.maxValue = maxValue;
            type = 2;
        }

        /**
         * Type 3 is uploaded with glUniform1fv using the array length as the element count.
         */
        public UniformParam(String name, float[] values) {
            this.name = name;
            this.floatValues = values;
            type = 3;
        }

        /**
         * The third argument only separates this overload from the float-array one; type 4 is
         * uploaded as one 4x4 matrix, so floatValues needs at least 16 entries.
         */
        public UniformParam(String name, float[] values, String dummy) {
            this.name = name;
            this.floatValues = values;
            type = 4;
        }
    }

    /**
     * initFilters sets the identity fields (type, ids, key); createFilter later sets vertexShader,
     * fragmentShaderRes, params and textures, and GpuFilter keeps a reference to this same object.
     */
    public static class FilterInfo {
        public FilterType filterType;
        public int nameResId;
        public int iconResId;
        public TextureParam[] textures;
        public UniformParam[] params;
        public String key;
        public boolean adjustable;

        public String vertexShader;
        /**
         * Holds the shader text returned by GlUtils.readRawText, not a resource id; GpuFilter
         * passes it straight to setShaders.
         */
        public String fragmentShaderRes;
    }

    /**
     * Rebuilds the list from scratch, so entries changed by earlier createFilter calls are dropped
     * and any filter built from them keeps its old FilterInfo.
     */
    public void initFilters() {
        filters = new ArrayList<FilterCatalog.FilterInfo>();

        //添加不处理
        FilterInfo info = new FilterInfo();
        info.filterType = FilterType.filter_ori;
        info.nameResId = R.string.maker_filter_name_ori;
        info.iconResId = R.drawable.origin;
        info.key = FilterCatalog.OriginFilter;

        // The origin entry is added before the liteMode check, so it is present in both modes and
        // always at index 0.
        filters.add(info);
        if (!liteMode) {
            info = new FilterInfo();
            info.filterType = FilterType.filter_food;
            info.nameResId = R.string.maker_filter_name_food;
            info.iconResId = R.drawable.delta;
            info.key = "filter_food";

            filters.add(info);

            //双边用的第二个滤镜
            info = new FilterInfo();
            // The key "filter_beauty" does not match the enum name filter_beautify2;
            // findInfoByKey("filter_beauty") and findInfo(filter_beautify2) both reach this entry.
            info.filterType = FilterType.filter_beautify2;
            info.nameResId = R.string.maker_filter_name_beautify;
            info.iconResId = R.drawable.delta;
            info.key = "filter_beauty";

            filters.add(info);

            info = new FilterInfo();
            info.filterType = FilterType.filter_mp;
            info.nameResId = R.string.maker_filter_name_silent_film;
            info.iconResId = R.drawable.delta;
            info.key = "filter_mp";

            filters.add(info);

            info = new FilterInfo();
            info.filterType = FilterType.filter_coffee;
            info.nameResId = R.string.maker_filter_name_coffee;
            info.key = "filter_coffee";
            info.iconResId = R.drawable.delta;

            filters.add(info);

            info = new FilterInfo();
            info.filterType = FilterType.filter_beer;
            info.nameResId = R.string.maker_filter_name_wine;
            info.key = "filter_beer";
            info.iconResId = R.drawable.delta;

            filters.add(info);
        }
    }

    /**
     * Linear scan that returns the first entry with the given type, or null when initFilters did
     * not register it.
     */
    public FilterInfo findInfo(FilterType t) {
        for (FilterInfo info : filters) {
            if (info.filterType == t)
                return info;
        }
        return null;
    }

    public FilterInfo findInfoByKey(String k) {
        for (FilterInfo info : filters) {
            // The reference check matches when both keys are null or the same object, and equals
            // covers equal text in a different String object, so findInfoByKey(null) only matches
            // an entry whose key is null.
            if (info.key == k || (k != null && k.equals(info.key)))
                return info;
        }
        return null;
    }

    /**
     * Returns null when the type is not in the list, and also for filter_ori, which needs no GPU
     * pass.
     */
    public GpuFilter createFilter(FilterType type) {
        GpuFilter f = null;
        FilterInfo info = findInfo(type);
        if (info == null)
            return f;

        // Each case writes into the shared FilterInfo, so calling createFilter twice for one type
        // gives both filters the same info object, and the second call replaces the params array
        // the first filter reads.
        switch (type) {
            case filter_ori:
                break;
            case filter_beautify:
                info.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 uTexMatrix;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n}";
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.beautify_f);
                info.params = new UniformParam[5];
                // Each default here goes through the float constructor (type 2); min and max are
                // stored but setParamValue does not clamp to them.
                info.params[0] = new UniformParam("u_filterRatioH", 0.8f, 0, 1);
                info.params[1] = new UniformParam("texelWidthF", 0.8f, 0, 1);
                info.params[2] = new UniformParam("texelHeightF", 0.8f, 0, 1);
                info.params[3] = new UniformParam("sigma_c", 30f, 0, 100);
                info.params[4] = new UniformParam("sigma_s", 0.1f, 0, 1);

                f = new GpuFilter(info);
                break;
            case filter_food:
                info.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 uTexMatrix;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n}";
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.food_f);
                info.params = new UniformParam[1];
                info.params[0] = new UniformParam("filterRatio", 0.8f, 0, 1);

                f = new GpuFilter(info);
                break;
            case filter_test:
                // Two-input types use the vertex shader that also declares
                // inputTextureCoordinate2, the attribute TwoInputFilter.onInit looks up and feeds.
                info.vertexShader = TwoInputFilter.TWO_IMAGE_FILTER_VERTEX_SHADER;
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.test_f);
                info.params = new UniformParam[1];
                info.params[0] = new UniformParam("filterRatio", 0.8f, 0, 1);
                info.textures = new TextureParam[1];
                // Texture index sets the unit: GpuFilter binds textures[i] to unit i+1, so this
                // asset lands on unit 1.
                info.textures[0] = new TextureParam("inputImageTexture2", -1, "filter/timg.jpg");

                f = new TwoInputFilter(info);
                break;
            case filter_beer:
                info.vertexShader = TwoInputFilter.TWO_IMAGE_FILTER_VERTEX_SHADER;
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.beer_f);
                info.params = new UniformParam[1];
                info.params[0] = new UniformParam("filterRatio", 0.8f, 0, 1);
                info.textures = new TextureParam[3];
                // Order matters: map, overlay and blackboard are bound to units 1, 2 and 3 in that
                // sequence.
                info.textures[0] = new TextureParam("map", -1, "filter/amaroMap.png");
                info.textures[1] = new TextureParam("overlay", -1, "filter/overlaymap.png");
                info.textures[2] = new TextureParam("blackboard", -1, "filter/blackboard.png");

                f = new TwoInputFilter(info);
                break;
            case filter_mp:
                info.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 uTexMatrix;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n}";
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.mp_f);
                info.params = new UniformParam[1];
                info.params[0] = new UniformParam("filterRatio", 0.8f, 0, 1);

                f = new GpuFilter(info);
                break;
            case filter_coffee:
                info.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 uTexMatrix;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n}";
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.coffee_f);
                info.params = new UniformParam[1];
                info.params[0] = new UniformParam("filterRatio", 0.8f, 0, 1);
                info.textures = new TextureParam[1];
                info.textures[0] = new TextureParam("lookup", -1, "filter/aden_map.png");

                // A plain GpuFilter still binds textures, so the lookup image reaches unit 1
                // without the second coordinate attribute.
                f = new GpuFilter(info);
                break;
            case filter_beautify2:
                info.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 uTexMatrix;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n}";
                info.fragmentShaderRes = GlUtils.readRawText(R.raw.beautify_f2);
                info.params = new UniformParam[5];
                info.params[0] = new UniformParam("u_filterRatioV", 0.8f, 0, 1);
                info.params[1] = new UniformParam("texelWidthS", 0.8f, 0, 1);
                info.params[2] = new UniformParam("texelHeightS", 0.8f, 0, 1);
                info.params[3] = new UniformParam("sigma_c", 30f, 0, 100);
                info.params[4] = new UniformParam("sigma_s", 0.1f, 0, 1);

                f = new GpuFilter(info);
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * Returns the live list rather than a copy; changes made through it affect later lookups.
     */
    public ArrayList<FilterInfo> getFilters() {
        return filters;
    }
}
