/*
 * Runnable that, when run on a thread with a current EGL context, gives that context to the
 * encoder and then installs the encoder on the manager.
 */
package com.dalneno.videopaper.maker.videolib;

import android.opengl.EGL14;

import com.dalneno.videopaper.maker.videolib.a.SurfaceEncoder;

class ContextSetTask implements Runnable {
    final RecordManager manager;
    final SurfaceEncoder encoder;
    ContextSetTask(RecordManager manager, SurfaceEncoder encoder) {
        this.manager = manager;
        this.encoder = encoder;
    }
    @Override public void run() {
        encoder.setEglContext(EGL14.eglGetCurrentContext());
        manager.surfaceEncoder = encoder;
    }
}
