/*
 * Drives the album screen: it loads a module's template and a category list, downloads a chosen
 * template and unpacks it. downloadTemplate resolves the URL the same way as the make presenter:
 * for VIP templates, a worker thread asks the purchase API while the caller waits, and any cause
 * of failure is kept in statusMessage. On failure it reports the problem and may tell the view
 * through onMakeError. On success it sends analytics and streams the archive with HttpManager into
 * the folder TemplateRepository computes. A finished file goes to prepareTemplateAsync, which
 * checks and unzips the files on an io thread and passes the bean to the view on the main thread.
 */
package nordaria.coolalbum;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.coolalbum.fragment.DiyCoolAlbumFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.payment.PayResult;

import nordaria.api4.ContentApi;
import nordaria.callback.FileCallback;
import nordaria.common.NetworkUtils;
import nordaria.common.AppInfo;
import nordaria.common.ToastUtil2;
import nordaria.core2.Response2;
import nordaria.app.AppGlobals;
import nordaria.request4.RequestCall;
import nordaria.report.ErrorReporter;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.theme2.TemplateList;
import nordaria.request3.VideoRequest;
import io.reactivex.Observer;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import nordaria.subscriber.LoadError;
import nordaria.subscriber.ResultSubscriber;

public class DiyCoolAlbumPresenter extends BasePresenter<DiyCoolAlbumFragment> {

    /**
     * Supplies the Observables for template and category requests; their results arrive through
     * BasePresenter.subscribe.
     */
    private VideoRequest requestClient = new VideoRequest();

    /**
     * The download target is built from TemplateRepository.getTemplateDir and templateFileName, so
     * the saved archive sits at the path that isDownloaded and checkTemplateFiles read.
     */
    private TemplateRepository templateRepository = new TemplateRepository();

    /**
     * 获取下载地址失败的信息，方便跟踪问题
     */
    private String statusMessage = "none";

    /**
     * 按模块加载模板
     */
    public void loadModuleTemplates(Context context, String moduleId) {
        Bundle args = new Bundle();
        args.putString("ModuleId", moduleId);
        subscribe(requestClient.fetchTemplates(context.getApplicationContext(), args), new ResultSubscriber() {
            // This helper on the subscriber is called only from onResult and skips the update when
            // no view is attached.
            public void onTemplateLoaded(TemplateBean templateBean) {
                if (getView() != null) {
                    getView().setTemplate(templateBean);
                }
            }

            @Override
            public void onResult(Object data) {
                onTemplateLoaded((TemplateBean) data);
            }

            @Override
            public void onError(LoadError error) {
                if (getView() != null) {
                    getView().onDataError(error);
                }
            }
        });
    }

    /**
     * 加载模板列表
     */
    public void loadResourceList(Context context, int resType) {
        Bundle args = new Bundle();
        args.putInt("PageIndex", 1);
        args.putInt("PageSize", 10);
        args.putInt("ResTypes", resType);
        args.putInt("ClientSDKVer", 6);
        subscribe(requestClient.fetchCategories(context, args), new ResultSubscriber() {
            public void onTemplateList(TemplateList templateList) {
                if (getView() != null) {
                    // The items are handed over as they are. onResult casts the data to
                    // TemplateList first.
                    getView().showTemplateList(templateList.items);
                }
            }

            @Override
            public void onResult(Object data) {
                onTemplateList((TemplateList) data);
            }

            @Override
            public void onError(LoadError error) {
                if (getView() != null) {
                    getView().onDataError(error);
                }
            }
        });
    }

    /**
     * 下载模板
     */
    public void downloadTemplate(final Context context, final TemplateBean template) throws Exception {
        statusMessage = "none";
        boolean isLogin = LoginManager.getInstance().hasUserInfo();
        // The login and VIP values are captured before any refresh in the worker; statusMessage is
        // appended to them only on failure.
        String errorMsg = "isLogin=" + isLogin + ",uid=" + LoginManager.getInstance().getLocalUid(AppGlobals.getContext()) + ",isVip=" + AppPreferences.getInstance().isVip() + ",isSuperVip=" + AppPreferences.getInstance().isSuperVip() + ",fetchUrlError=";
        if (template.vip) {
            // Every path of run that ends normally or through a caught Exception counts the latch
            // down exactly once, so the await below returns.
            final CountDownLatch latch = new CountDownLatch(1);
            nordaria.common.TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only a logged-in user whose auto-login fails is marked as timed out.
                        // Users who are not logged in go on to the purchase request.
                        if (LoginManager.getInstance().hasUserInfo() && !LoginHelper.tryAutoLogin(AppGlobals.getContext())) {
                            statusMessage = "session time out";
                            latch.countDown();
                            return;
                        }
                        Response2 result = ContentApi.fetchPurchaseInfo(AppGlobals.getAppContext(), template.templateId, template.type, true);
                        // A null result, a null page info or an unsuccessful page info count as
                        // one failure. The message says which parts were present.
                        if (result == null || result.getPageInfo() == null || !result.getPageInfo().isSuccess()) {
                            String resultMsg = ",result=" + result;
                            if (result != null) {
                                resultMsg = resultMsg + ",getCsResult=" + result.getPageInfo();
                                if (result.getPageInfo() != null) {
                                    resultMsg = resultMsg + ",isRequestOK=" + result.getPageInfo().isSuccess();
                                }
                            }
                            statusMessage = "server getPaidRecord fail" + resultMsg;
                            latch.countDown();
                            return;
                        } else {
                            PayResult paidRecord = (PayResult) result.data;
                            if (paidRecord != null) {
                                // The bean's URL is replaced by the server's URL even when that is
                                // empty, which leads to the failure branch after the wait.
                                template.downloadUrl = paidRecord.downloadUrl;
                                if (TextUtils.isEmpty(template.downloadUrl)) {
                                    String vipInfoMsg;
                                    try {
                                        // When no URL came back, VIP and super-VIP flags are
                                        // refreshed in AppPreferences, so the charge check below
                                        // uses fresh values.
                                        VipInfo vipInfo = new VipInfoRequest().fetchVipInfo(AppGlobals.getContext());
                                        if (vipInfo != null) {
                                            AppPreferences.getInstance().setVip(!vipInfo.expired);
                                            AppPreferences.getInstance().setSuperVip(!vipInfo.superExpired);
                                            vipInfoMsg = "isVip=" + !vipInfo.expired + "_expireDateTime=" + vipInfo.vipExpireDate + "_isSuperVip=" + !vipInfo.superExpired + "_superVipExpireDateTime=" + vipInfo.superVipExpireDate;
                                        } else {
                                            vipInfoMsg = "vipInfo null";
                                        }
                                    } catch (Exception e) {
                                        vipInfoMsg = "check exception";
                                        ErrorLogger.log(e);
                                    }
                                    statusMessage = "server distribute url null,resId=" + paidRecord.resId + ",orderId=" + paidRecord.orderId + ",boughtStatus=" + paidRecord.buyState + ",url=" + paidRecord.downloadUrl + ",checkVipInfo=" + vipInfoMsg;
                                }
                            } else {
                                statusMessage = "request ok but paidRecord null";
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        statusMessage = "paidRecord exception";
                    }
                    latch.countDown();
                }
            });
            try {
                // An interrupted wait is only logged, and the URL check continues.
                latch.await();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // On the failure path, a report is always sent first, with the snapshot and the recorded
        // cause.
        if (TextUtils.isEmpty(template.downloadUrl)) {
            try {
                String channel = NetworkUtils.getAppChannel(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                errorMsg = errorMsg + statusMessage;
                ErrorReporter.report(100, channel, "coolalbum_download_error:" + template.templateId + "_download url is null_" + errorMsg + "_" + AppInfo.getAppInfo(AppGlobals.getContext()));

                // This branch returns before onMakeError, so the view gets no error callback when
                // the charge screen is opened instead.
                if (template.vip && isLogin && !AppPreferences.getInstance().isVip() && !AppPreferences.getInstance().isSuperVip()) {
                    ToastUtil2.showToast(AppGlobals.getContext(), R.string.diy_make_vip_charge_first);
                    VipChargeActivity.startVipCharge(AppGlobals.getContext());
                    return;
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Unlike the make presenter, no toast is shown here; the timeout text travels in the
            // exception handed to onMakeError.
            boolean sessionTimeout = "session time out".equals(statusMessage);
            if (sessionTimeout) {
                AppGlobals.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2000 ms later on the main handler, with the context passed to
                        // downloadTemplate.
                        LoginHelper.loginWithListener(context, null);
                    }
                }, 2000);
            }
            if (getView() != null) {
                // The message is the localized session-timeout string when statusMessage marks a
                // timeout; otherwise it is "download url is null".
                getView().onMakeError(template.templateId, new IllegalStateException(sessionTimeout ? context.getResources().getString(R.string.account_session_timeout) : "download url is null"));
            }
        } else {
            CvAnalysis.submitClickEvent(context, 98030221, 98030222, template.templateId, template.type);
            // Whether the template is VIP picks this key once, and the start, fail and success
            // download events all reuse it.
            final int analyticsKey = template.vip ? AnalyticsConstants.RES_TYPE_VIP : AnalyticsConstants.RES_TYPE_FREE;
            AnalyticsConstants.submitDownloadEvent(String.valueOf(template.templateId), template.type, String.valueOf(AnalyticsConstants.SOURCE_PAGE), AnalyticsConstants.ACTION_DOWNLOAD_START, AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE, analyticsKey);
            // The request is tagged with the template id. The archive is written as
            // "<templateId>.b" under getTemplateDir(moduleId, templateId), which is the path
            // isDownloaded tests.
            HttpManager.newRequestBuilder().url(template.downloadUrl).tag(String.valueOf(template.templateId)).build().execute(new FileCallback(TemplateRepository.getTemplateDir(template.moduleId, template.templateId), TemplateRepository.templateFileName(template.templateId)) {
                @Override
                public void onError(RequestCall request, int code, String message, Exception e) {
                    try {
                        ErrorReporter.report(100, NetworkUtils.getAppChannel(AppGlobals.getContext(), AppGlobals.getContext().getPackageName()), "coolalbum_download_error:" + template.templateId + "_" + e.getMessage() + "_" + AppInfo.getAppInfo(AppGlobals.getContext()));
                    } catch (Exception ee) {
                        ErrorLogger.log(ee);
                    }
                    // The fail event is sent even when building the report above threw.
                    AnalyticsConstants.submitDownloadEvent(String.valueOf(template.templateId), template.type, String.valueOf(AnalyticsConstants.SOURCE_PAGE), AnalyticsConstants.ACTION_DOWNLOAD_FAIL, AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE, analyticsKey);

                    if (getView() != null) {
                        getView().onMakeError(template.templateId, e);
                    }
                }

                @Override
                public void onProgress(long currentBytes, long contentLength, String speed) {
                    if (getView() != null) {
                        getView().onMakeProgress(currentBytes, contentLength, speed);
                    }
                }

                @Override
                public void onSuccess(File file, String cellIds) {
                    // A null file counts as a failed download: the code reports it, sends a fail
                    // event and gives the view a generic "download error".
                    if (file == null) {
                        try {
                            ErrorReporter.report(100, NetworkUtils.getAppChannel(AppGlobals.getContext(), AppGlobals.getContext().getPackageName()), "coolalbum_download_error:" + template.templateId + "_file is null_" + AppInfo.getAppInfo(AppGlobals.getContext()));
                            AnalyticsConstants.submitDownloadEvent(String.valueOf(template.templateId), template.type, String.valueOf(AnalyticsConstants.SOURCE_PAGE), AnalyticsConstants.ACTION_DOWNLOAD_FAIL, AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE, analyticsKey);

                            if (getView() != null) {
                                getView().onMakeError(template.templateId, new Exception("download error"));
                            }
                        } catch (Exception ee) {
                            ErrorLogger.log(ee);
                        }
                    } else if (file.exists()) {
                        AnalyticsConstants.submitDownloadEvent(String.valueOf(template.templateId), template.type, String.valueOf(AnalyticsConstants.SOURCE_PAGE), AnalyticsConstants.ACTION_DOWNLOAD_SUCCESS, AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE, analyticsKey);
                        // Unpacking runs off the main thread, and the view gets
                        // onTemplateDownloaded once it is done.
                        prepareTemplateAsync(template);
                    }
                }

                @Override
                public void onStart(RequestCall request, String message) {
                    if (getView() != null) {
                        getView().onMakeStart(message);
                    }
                }
            });
        }
    }

    /**
     * 异步检查模板
     */
    public void prepareTemplateAsync(final TemplateBean template) {

        Observable.create(new ObservableOnSubscribe<TemplateBean>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateBean> subscriber) {
                templateRepository.checkTemplateFiles(template, template.moduleId, template.templateId);
                subscriber.onNext(template);
                subscriber.onComplete();
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<TemplateBean>() {
            public void onTemplateReady(TemplateBean templateBean) {
                if (getView() != null) {
                    getView().onTemplateDownloaded(templateBean);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // A Throwable that is not an Exception is wrapped, because onMakeError takes
                    // an Exception.
                    getView().onMakeError(template.templateId, e instanceof Exception ? (Exception) e : new Exception(e));
                }
            }

            @Override
            public void onNext(TemplateBean templateBean) {
                onTemplateReady(templateBean);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable s) {

            }
        });
    }

    /**
     * Only the presence of the "<templateId>.b" archive is tested, not whether it has been
     * unpacked.
     */
    public boolean isTemplateReady(TemplateBean template) {
        return this.templateRepository.isDownloaded(template);
    }
}
