/*
 * Delivers the list read by CustomFaceLoader to the filter panel, reaching the presenter through
 * the loader that created it.
 */
package com.dalneno.videopaper.maker.face;

import java.util.List;

class CustomFaceSetter implements Runnable {
    final CustomFaceLoader parent;
    final List faces;

    CustomFaceSetter(CustomFaceLoader p, List f) {
        parent = p;
        faces = f;
    }

    @Override
    public void run() {
        parent.presenter.filter.setCustomFaceData(faces);
    }
}
