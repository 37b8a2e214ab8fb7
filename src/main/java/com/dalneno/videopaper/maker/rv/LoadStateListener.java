/*
 * Callbacks for a load starting, finishing with its end state, or failing with a code and message.
 */
package com.dalneno.videopaper.maker.rv;

public interface LoadStateListener {
    void onLoadStateChanged(boolean loadMore);

    void onLoadFinished(boolean endReached, int error);

    void onLoadError(boolean firstLoad, boolean isEmpty, int error, String message);
}
