package com.ellevan.convert;

import java.nio.FloatBuffer;

import nordaria.gpufilter.GpuFilter;

/**
 * Runs one filter catalog shader (the editor's FilterManager choice) as a converter pass: the 2D
 * frame texture goes through the GpuFilter into this pass's own texture.
 */
public class CatalogFilterPass extends GlFilter {
    private final GpuFilter gpuFilter;
    private final FloatBuffer cubeBuffer = GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
    private final FloatBuffer texBuffer = GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_TEX_COORDINATE);

    public CatalogFilterPass(GpuFilter gpuFilter) {
        super(null);
        this.gpuFilter = gpuFilter;
    }

    public boolean isInitialized() {
        return gpuFilter.isInitialized();
    }

    @Override
    public void init() {
        gpuFilter.init();
    }

    @Override
    public void drawTexture(int textureId) {
        gpuFilter.draw(textureId, cubeBuffer, texBuffer, textureMatrix);
    }

    @Override
    public void release() {
        deleteFramebuffer();
        gpuFilter.destroy();
    }
}
