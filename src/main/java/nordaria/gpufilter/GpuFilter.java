/*
 * Runs one shader pass whose uniforms and extra textures are described by a FilterInfo. The
 * constructor passes the info's shader texts to setShaders. onInit, once the program exists, looks
 * up a location for every parameter and sampler name. onInitialized schedules the texture loads
 * with runOnDraw. On each draw, onDrawArraysBegin pushes the current parameter values and binds
 * textures to units 1 and up, and onDrawArraysAfter unbinds those units again.
 */
package nordaria.gpufilter;

import android.opengl.GLES20;

import nordaria.app.AppGlobals;
import nordaria.filtercatalog.FilterCatalog.FilterInfo;
import nordaria.filtercatalog.FilterCatalog.TextureParam;
import nordaria.filtercatalog.FilterCatalog.UniformParam;
import nordaria.paging.GlFilter;
import nordaria.glutil.GlUtils;

/**
 * Parameter and texture arrays are parallel to info.params and info.textures, index for index.
 */
public class GpuFilter extends GlFilter {
    int[] textureHandles;
    int[] paramLocations;
    int[] textureLocations;
    private FilterInfo info;

    public GpuFilter(FilterInfo f) {
        super();
        info = f;
        setShaders(f.vertexShader, f.fragmentShaderRes);
    }

    @Override
    protected void onInit() {
        // super.onInit must run first because getProgram() is used below for the location lookups.
        super.onInit();

        int paramCount = 0;
        if (info.params != null) {
            paramCount = info.params.length;
            paramLocations = new int[paramCount];
        }
        for (int i = 0; i < paramCount; i++) {
            UniformParam param = info.params[i];
            // The -1 is overwritten at once; glGetUniformLocation itself returns -1 when the name
            // is not an active uniform.
            paramLocations[i] = -1;
            paramLocations[i] = GLES20.glGetUniformLocation(getProgram(), param.name);
        }

        int textureCount = 0;
        if (info.textures != null) {
            textureCount = info.textures.length;
            textureLocations = new int[textureCount];
            textureHandles = new int[textureCount];
        }
        for (int i = 0; i < textureCount; i++) {
            TextureParam param = info.textures[i];
            textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), param.name);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        // Texture loading goes through runOnDraw rather than running here, so the GL calls happen
        // on the draw path; until it runs, textureHandles holds zeros.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (info.textures != null)
                    for (int i = 0; i < info.textures.length; i++) {
                        textureHandles[i] = GlUtils.loadTexture(AppGlobals.getContext(), info.textures[i].assetPath);
                    }
            }
        });
    }

    @Override
    protected void onDrawArraysBegin() {
        super.onDrawArraysBegin();
        // Parameters are pushed on every draw, so values changed by setParamValue show up on the
        // next frame.
        applyParams();

        GlUtils.checkGlError("onDrawArraysPre");

        if (textureHandles != null) {
            for (int i = 0; i < textureHandles.length; i++) {
                if (textureLocations[i] == -1)
                    continue;
                // Units start at 1 so unit 0 is left untouched; the sampler uniform gets the same
                // number, e.g. textures[2] uses GL_TEXTURE3 and value 3.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + (i + 1));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[i]);
                GLES20.glUniform1i(textureLocations[i], i + 1);
            }
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        if (textureHandles != null) {
            for (int i = 0; i < textureHandles.length; i++) {
                if (textureLocations[i] == -1)
                    continue;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + (i + 1));
                // Binding 0 on each unit used above clears what onDrawArraysBegin bound.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    protected void applyParams() {
        for (int i = 0; i < info.params.length; i++) {
            UniformParam param = info.params[i];
            // Names missing from the shader have location -1 and are skipped.
            if (paramLocations[i] < 0)
                continue;
            switch (param.type) {
                case 0:
                    GLES20.glUniform1i(paramLocations[i], (int) param.value);
                    break;
                case 2:
                    GLES20.glUniform1f(paramLocations[i], param.value);
                    break;
                case 1:
                    GLES20.glUniform1iv(paramLocations[i], param.intValues.length, param.intValues, 0);
                    break;
                case 3:
                    GLES20.glUniform1fv(paramLocations[i], param.floatValues.length, param.floatValues, 0);
                    break;
                case 4:
                    GLES20.glUniformMatrix4fv(paramLocations[i], 1, false, param.floatValues, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only scalar types 0 and 2 change; indexes out of range and array or matrix types are
     * ignored, and no min/max clamping is applied.
     */
    public void setParamValue(int index, float value) {
        if (info.params == null || index < 0 || index >= info.params.length) {
            return;
        }
        UniformParam param = info.params[index];
        switch (param.type) {
            case 0:
                param.value = value;
                break;
            case 2:
                param.value = value;
                break;
            default:
                break;
        }
    }

}
