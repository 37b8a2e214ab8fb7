/*
 * Drives an effect's detail screen from lookup through download to use. loadModuleEffects fetches
 * one module's template and hands the view an EffectInfo. openEffect resolves a missing download
 * URL for VIP effects through a payment query on a worker thread, then calls downloadEffect.
 * downloadEffect fetches <id>.b into the effects directory, reporting start, progress and failure
 * to the view, and start, fail and success analytics events. On success it records the effect in
 * the effect list database, and loadLocalEffect unpacks the archive off the main thread before
 * handing the effect back through applyDownloaded. Every view call first checks that a view is
 * still attached.
 */
package nordaria.presenter3;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalneno.adlib.R;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.activity.diymake.DiyMakeConstants;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectListDatabase;
import com.dalneno.videopaper.fragment.EffectDetailsFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.payment.PaymentHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import io.reactivex.disposables.Disposable;
import nordaria.callback.FileCallback;
import nordaria.request4.RequestCall;
import nordaria.log.ErrorLogger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.io.File;

/**
 * getView() can return null, so each callback, including those arriving after asynchronous work,
 * checks it before touching the fragment.
 */
public class EffectDetailsPresenter extends BasePresenter<EffectDetailsFragment> {

    /**
     * One loader per presenter, reused by every loadModuleEffects call.
     */
    private com.dalneno.videopaper.activity.effects.EffectTemplateLoader effectRepository = new com.dalneno.videopaper.activity.effects.EffectTemplateLoader();

    /**
     * Requests the template for one module, handing the loader's result and the callback below to
     * the base presenter's subscribe.
     */
    public void loadModuleEffects(final Context context, int moduleId) {
        Bundle args = new Bundle();
        // Type 80030 is the same type openEffect passes to queryPayInfo.
        args.putString("TypeId", "80030");
        args.putInt("ModuleId", moduleId);
        subscribe(effectRepository.loadTemplates(context, args), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The payload must be a TemplateBean; any other type throws ClassCastException
                // here.
                onTemplateLoaded((TemplateBean) data);
            }

            public void onTemplateLoaded(TemplateBean bean) {
                if (getView() != null) {
                    getView().setEffectInfo(new com.dalneno.videopaper.activity.effects.EffectInfo(bean));
                }
            }

            @Override
            public void onError(LoadError error) {
                if (getView() != null) {
                    getView().handleError(error);
                }
            }
        });

    }

    /**
     * Only a VIP effect with no source URL needs the payment lookup. Every other effect, including
     * a VIP one whose URL is already set, downloads at once on the calling thread.
     */
    public void openEffect(final Context context, final Handler handler, final com.dalneno.videopaper.activity.effects.EffectInfo effect) {
        if (effect.vip && TextUtils.isEmpty(effect.sourceUrl)) {
            // The dialog covers the background query and is dismissed in both the success post and
            // the failure post below.
            final LoadingDialog dialog = new LoadingDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.data_loading));
            // A failure to show the dialog is only logged; the query still runs, and the later
            // isShowing checks then skip the dismiss.
            try {
                dialog.show();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // The payment query runs off the caller's thread. Results come back through the
            // caller-supplied handler, so the dismiss and all view calls run on that handler's
            // thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // effectId is a string and must parse as an int. A NumberFormatException
                        // lands in the catch below, which dismisses the dialog and reports the
                        // failure to the view.
                        PayResult payResult = PaymentHelper.queryPayInfo(context, Integer.parseInt(effect.effectId), 80030);
                        // A null result leaves sourceUrl empty, so downloadEffect reports
                        // "download url is null". A non-null result writes the URL into the shared
                        // EffectInfo, so a later openEffect on the same object skips the query.
                        if (payResult != null) {
                            effect.sourceUrl = payResult.downloadUrl;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The download starts once the query finishes, whether or not it
                                // produced a URL.
                                downloadEffect(effect);
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        final Exception error = e;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (getView() != null) {
                                    getView().onDownloadFailed(effect, error);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            downloadEffect(effect);
        }
    }

    /**
     * Starts the HTTP download of effect.sourceUrl. An empty URL fails straight to the view with
     * an IllegalStateException and sends no analytics event.
     */
    private void downloadEffect(final com.dalneno.videopaper.activity.effects.EffectInfo effect) {
        if (TextUtils.isEmpty(effect.sourceUrl)) {
            if (TextUtils.isEmpty(effect.sourceUrl) && getView() != null) {
                getView().onDownloadFailed(effect, new IllegalStateException("download url is null"));
            }
            return;
        }

        // The type is chosen once, so the start, fail and success events of one download all carry
        // the same VIP or free source type.
        final int analyticsType;
        if (effect.vip) {
            analyticsType = AnalyticsConstants.SOURCE_EFFECT_VIP;
        } else {
            analyticsType = AnalyticsConstants.SOURCE_EFFECT_FREE;
        }
        // The start event is sent before the request is built, so an exception while building is
        // still paired with the fail event in the catch below.
        AnalyticsConstants.reportResourceEvent(effect.effectId + "",
                Integer.parseInt(DiyMakeConstants.EFFECT_RES_TYPE),
                "" + AnalyticsConstants.SCENE_DEFAULT,
                AnalyticsConstants.ACTION_DOWNLOAD_START,
                AnalyticsConstants.VALUE_NONE,
                AnalyticsConstants.VALUE_NONE,
                analyticsType);
        try {
            // The file is named <effectId>.b, e.g. 123.b. That is the archive name loadLocalEffect
            // later unpacks into a directory named 123.
            HttpManager.newRequestBuilder()
                    .url(effect.sourceUrl)
                    .tag(effect.effectId + "")
                    .build()
                    .execute(new FileCallback(AppConfig.EFFECT_DIR, effect.effectId + ".b") {
                        @Override
                        public void onStart(RequestCall request, String tag) {
                            if (getView() != null) {
                                getView().onDownloadStart(tag);
                            }
                        }

                        @Override
                        public void onError(RequestCall request, int code, String message, Exception e) {
                            if (getView() != null) {
                                getView().onDownloadFailed(effect, e);
                            }
                            AnalyticsConstants.reportResourceEvent(effect.effectId + "",
                                    Integer.parseInt(DiyMakeConstants.EFFECT_RES_TYPE),
                                    "" + AnalyticsConstants.SCENE_DEFAULT,
                                    AnalyticsConstants.ACTION_DOWNLOAD_FAIL,
                                    AnalyticsConstants.VALUE_NONE,
                                    AnalyticsConstants.VALUE_NONE,
                                    analyticsType);
                        }

                        @Override
                        public void onProgress(long total, long progress, String tag) {
                            if (getView() != null) {
                                getView().onDownloadProgress(total, progress, tag);
                            }
                        }

                        @Override
                        public void onSuccess(File response, String tag) {
                            // The file must exist and its database record must save before
                            // unpacking. If either check fails, the callback ends with no view
                            // call and no success event.
                            if (response != null && response.exists() && saveEffectRecord(effect, response.getPath())) {
                                // Unpacking runs asynchronously, so the success event below is
                                // sent before the view receives the unpacked effect.
                                loadLocalEffect(effect);
                                AnalyticsConstants.reportResourceEvent(effect.effectId + "",
                                        Integer.parseInt(DiyMakeConstants.EFFECT_RES_TYPE),
                                        "" + AnalyticsConstants.SCENE_DEFAULT,
                                        AnalyticsConstants.ACTION_DOWNLOAD_SUCCESS,
                                        AnalyticsConstants.VALUE_NONE,
                                        AnalyticsConstants.VALUE_NONE,
                                        analyticsType);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building or starting the request.
            // These are reported to the view and to analytics the same way as a network failure.
            ErrorLogger.log(e);
            if (getView() != null) {
                getView().onDownloadFailed(effect, e);
            }
            AnalyticsConstants.reportResourceEvent(effect.effectId + "",
                    Integer.parseInt(DiyMakeConstants.EFFECT_RES_TYPE),
                    "" + AnalyticsConstants.SCENE_DEFAULT,
                    AnalyticsConstants.ACTION_DOWNLOAD_FAIL,
                    AnalyticsConstants.VALUE_NONE,
                    AnalyticsConstants.VALUE_NONE,
                    analyticsType);
        }
    }

    /**
     * Unpacks <effectId>.b into EFFECT_DIR/<effectId> on the IO scheduler, then hands the effect
     * to the view on the Android main thread. It is public and can also be called for an effect
     * whose files are already on disk.
     */
    public void loadLocalEffect(final com.dalneno.videopaper.activity.effects.EffectInfo effect) {
        Observable.create(new ObservableOnSubscribe<com.dalneno.videopaper.activity.effects.EffectInfo>() {
            @Override
            public void subscribe(ObservableEmitter<com.dalneno.videopaper.activity.effects.EffectInfo> emitter) {
                File targetDir = new File(AppConfig.EFFECT_DIR, effect.effectId);
                // An existing directory counts as already unpacked, so the archive is not touched
                // again.
                if (!targetDir.exists()) {
                    // unpack the downloaded archive, then remove it
                    if (com.dalneno.videopaper.util.ZipUtil.unzip(AppConfig.EFFECT_DIR + effect.effectId + ".b", targetDir.getPath(), false) != null) {
                        // The archive is deleted only when unzip returns non-null; otherwise it
                        // stays in place.
                        FileUtil.deleteFile(effect.getEffectDir() + ".b");
                    }
                }
                // The effect is emitted even when unzip returned null, so an attached view still
                // receives it.
                emitter.onNext(effect);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void onLocalEffectLoaded(com.dalneno.videopaper.activity.effects.EffectInfo info) {
                        if (getView() != null) {
                            getView().applyDownloaded(info);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object effectInfo) {
                        // Items are EffectInfo, cast here because the observer is raw-typed.
                        onLocalEffectLoaded((EffectInfo) effectInfo);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Inserts one effect_list row for the effect. It returns true only if the insert and
     * endTransaction both complete; a null effect returns false without opening the database.
     */
    private boolean saveEffectRecord(com.dalneno.videopaper.activity.effects.EffectInfo effect, String filePath) {
        EffectListDatabase db = null;
        boolean result = false;
        if (null != effect) {
            try {
                db = EffectListDatabase.getInstance(AppGlobals.getAppContext());
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("effect_id", effect.effectId);
                values.put("effect_name", effect.name);
                values.put("effect_type", effect.type);
                values.put("effect_vip", effect.vip);
                // insertOrThrow throws instead of returning an error code, so any insert failure
                // lands in the catch and leaves result false.
                db.insertOrThrow("effect_list", null, values);
                db.endTransaction();
                result = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                if (null != db) {
                    // Ends the open transaction on the failure path. db is null here only if
                    // getInstance itself threw.
                    db.endTransactionByException();
                }
            } finally {
                // Once the database is obtained it is closed on every path. A failing close is
                // only logged, so it cannot change the returned result.
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        return result;
    }

}
