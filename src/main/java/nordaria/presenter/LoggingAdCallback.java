/*
 * Base AdCallback that logs each event by name, letting subclasses override only the events they
 * handle.
 */
package nordaria.presenter;

import nordaria.log.Logger;

public abstract class LoggingAdCallback implements AdCallback {
    @Override
    public void onLoadSuccess() {
        Logger.log("onLoadSuccess");
    }

    @Override
    public void onAdReady() {
        Logger.log("onAdReady");
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // Only the message is logged; the error code is left out.
        Logger.log("onLoadFailed：" + message);
    }

    @Override
    public void onAdShow() {
        Logger.log("onAdShow");
    }


    @Override
    public void onAdClose(boolean completed, String message, float amount) {
        // Logs just the completion flag; message and amount are not written.
        Logger.log("onAdClose, completed:" + completed);
    }

    @Override
    public void onShowFail(String message) {
        Logger.log("onShowFail");
    }

    @Override
    public void onAdClick() {
        Logger.log("onAdClick");
    }
}
