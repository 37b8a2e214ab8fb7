/*
 * Reads custom faces from the presenter's data source on whatever thread runs it, then posts a
 * CustomFaceSetter through AppGlobals.post to deliver them.
 */
package com.dalneno.videopaper.maker.face;

import com.dalneno.corelib.common.AppGlobals;

import java.util.List;

class CustomFaceLoader implements Runnable {
    final FacePresenter presenter;

    CustomFaceLoader(FacePresenter p) {
        presenter = p;
    }

    @Override
    public void run() {
        final List<FaceFilter> faces = presenter.dataSource.getCustomFaces();
        AppGlobals.post(new CustomFaceSetter(this, faces));
    }
}
