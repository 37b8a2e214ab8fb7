/*
 * Guides the user through a reward ad before a download is unlocked. showDialog opens a confirm
 * dialog; confirming hands the controller's handler to AppReflectBridge and either shows the ad at
 * once or waits behind a loading dialog. Results come back as messages on that handler. Message
 * 1007, which the controller also posts to itself after 10000 ms, clears detailBean.needRewardAd
 * and calls the DismissCallback. setContext and setDetailBean must be called before showDialog,
 * because the dialogs are built from the context and the confirm path and handler read detailBean.
 */
package nordaria.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.widget.LoadingDialog;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.dialog.ConfirmDialog;

public class DownloadGuideController {
    private Context context;
    /**
     * Holds the loading dialog from the latest not-ready confirm click; each such click builds a
     * new one, and the handler cases dismiss whichever one this field holds.
     */
    LoadingDialog progressDialog;

    protected MediaItem detailBean;

    DismissCallback callback;
    public void setContext(Context context) {
        this.context = context;
    }

    public void setDetailBean(MediaItem detailBean) {
        this.detailBean = detailBean;
    }

    public DownloadGuideController(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from the 1007 and 1004 cases right after needRewardAd is cleared; a null callback is
     * skipped.
     */
    private void notifyDismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void showDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show();
        dialog.setClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View v) {
                // The handler is registered before the readiness check, so results posted while
                // the loading dialog is up still reach handleMessage.
                AppReflectBridge.updateRewardHandler(handler);
                boolean isReady = AppReflectBridge.isRewardAdReady();
                if (isReady) {
                    AppReflectBridge.showRewardAd();
                    try {
                        // resId is parsed for the event; a resId that isn't numeric, or a null
                        // detailBean, throws and the event is skipped without any log output.
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                                98030104, 98030111, Integer.parseInt(detailBean.resId), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    // Ad not ready yet: show a loading dialog and give up after 10 seconds
                    progressDialog = new LoadingDialog(context);
                    progressDialog.show();
                    // Cancelling the loading dialog unregisters the handler and drops the pending
                    // 1007, so the timeout never clears needRewardAd for this attempt.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AppReflectBridge.removeRewardHandler();
                            handler.removeMessages(1007);
                        }
                    });
                    handler.sendEmptyMessageDelayed(1007, 10000);
                }
                // Submitted on every confirm click, whether or not the ad was ready; in the ready
                // branch it follows the 98030111 event.
                try {
                    CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                            98030104, 98030108, Integer.parseInt(detailBean.resId), 1);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void onCancelClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the controller, and that thread needs one. This class posts only 1007 itself; the
     * other codes arrive through the handler passed to AppReflectBridge.updateRewardHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Dismisses the loading dialog and unregisters the handler but leaves needRewardAd
                // and the callback alone. A 1007 posted by the not-ready branch still fires,
                // because dismiss() does not run the cancel listener.
                case 1002:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppReflectBridge.removeRewardHandler();
                    break;
                case 1001:
                    // The handler is unregistered right after the ad is shown, so later messages
                    // no longer reach this controller: the pending 1007 is what then lets the
                    // download go on.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppReflectBridge.showRewardAd();
                    AppReflectBridge.removeRewardHandler();
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                                98030104, 98030111, Integer.parseInt(detailBean.resId), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                // Posted by the not-ready branch after 10000 ms. It unlocks the download without
                // the ad and sends 98030109, then 98030110. detailBean must be set, since the
                // field write sits outside the try blocks.
                case 1007:
                    detailBean.needRewardAd = false;
                    notifyDismiss();
                    AppReflectBridge.removeRewardHandler();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                                98030104, 98030109, Integer.parseInt(detailBean.resId), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                                98030104, 98030110, Integer.parseInt(detailBean.resId), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                // Clears needRewardAd and notifies like 1007, but neither dismisses the loading
                // dialog nor unregisters the handler, and submits only 98030110.
                case 1004:
                    detailBean.needRewardAd = false;
                    notifyDismiss();
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(),
                                98030104, 98030110, Integer.parseInt(detailBean.resId), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
            }
        }
    };


    public interface DismissCallback {
        void onDismiss();
    }

}
