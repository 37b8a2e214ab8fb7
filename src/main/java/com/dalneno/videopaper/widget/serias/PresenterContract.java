package com.dalneno.videopaper.widget.serias;

/**
 * What the fullscreen series gallery asks of its presenter.
 */
public interface PresenterContract {
    void selectPosition(int position);

    void applyCurrent();
}
