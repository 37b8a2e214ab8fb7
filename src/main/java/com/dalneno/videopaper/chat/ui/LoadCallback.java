package com.dalneno.videopaper.chat.ui;

/**
 * Told when a page of chat history has been read from the local store.
 */
interface LoadCallback {
    void onLoaded();
}
