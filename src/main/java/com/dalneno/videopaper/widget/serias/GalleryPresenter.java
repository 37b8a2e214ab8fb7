/*
 * Declares no methods, so GalleryDataImpl only stores the presenter it receives.
 */
package com.dalneno.videopaper.widget.serias;

public interface GalleryPresenter {
}
