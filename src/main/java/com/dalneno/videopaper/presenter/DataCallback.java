package com.dalneno.videopaper.presenter;

import nordaria.callback.ResultCallback;

/**
 * A request's callback: onStart before the request goes out, then onSuccess with the data or
 * onFailure with the error code, on the main thread.
 */
public abstract class DataCallback<T> extends ResultCallback<T> {

    public void onStart() {
    }

    public void onFailure(int errorCode) {
    }

    /**
     * The user's status (access flags) has arrived; by default it is the request's data.
     */
    public void onUserStatusLoaded(T status) {
        onSuccess(status);
    }
}
