package com.dalneno.videopaper.widget;

/**
 * Something that can be shown and hidden; implementations decide how.
 */
public interface Overlay
{
    /**
     * show overlay
     */
    void show();

    /**
     * hide overlay
     */
    void dismiss();
}
