/*
 * Fills presenter.faceParams from the data source and hands the same list straight to the filter
 * panel; the cast throws unless the source returns an ArrayList.
 */
package com.dalneno.videopaper.maker.face;

import java.util.ArrayList;

class FaceParamLoader implements Runnable {
    final FacePresenter presenter;

    FaceParamLoader(FacePresenter p) {
        presenter = p;
    }

    @Override
    public void run() {
        presenter.faceParams = (ArrayList<FaceParam>) presenter.dataSource.getFaceParams();
        presenter.filter.setFaceParamData(presenter.faceParams);
    }
}
