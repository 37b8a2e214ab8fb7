/*
 * Completion hook invoked after an effect layer has been applied.
 */
package com.dalneno.foregroundpaper;

public interface PaperCallback {
    void onDone();
}
