package com.ellevan.convert;

import nordaria.egl.EglWindowSurface;

/**
 * Base for GL passes. render() builds the GL program, so it needs a current GL context.
 */
public abstract class GlFilter {

    
    protected EglWindowSurface input;
    
    
    public GlFilter(EglWindowSurface input) {
        this.input = input;
    }

    /**
     * Hook that render() calls just before init(). It does nothing by default.
     */
    protected void beforeInit() {
    };


    // Runs the pre-init hook, then builds the GL program.
    public void render() {
        beforeInit();
        init();
    }

    public void attach(){};

    public void drawTexture(int textureId){};

    public void draw(){};

    public abstract void init();

    public abstract void release();

}
