/*
 * Drives the album-making fragment: it fetches template pages, drops some paid entries, and turns
 * a chosen template into a queued background download. getDownloadUrl holds the calling thread
 * while a worker asks the purchase API for a VIP template's URL and records the cause of any
 * failure in statusMessage. Afterwards it reports the failure, may open the VIP charge screen or
 * schedule a re-login, or hands the URL to TemplateRepository.startDownload. currentTemplate marks
 * the template whose download started last, so that onItemProgress refreshes only that one;
 * onItemFinished clears it again.
 */
package nordaria.coolalbum;

import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.coolalbum.adapter.DiyCoolAlbumTemplateAdapter;
import com.dalneno.videopaper.diy.coolalbum.fragment.DiyCoolAlbumMakeFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.payment.PayResult;

import nordaria.api4.ContentApi;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.AppInfo;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.report.ErrorReporter;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class DiyCoolAlbumMakePresenter extends BasePresenter<DiyCoolAlbumMakeFragment> implements DiyCoolAlbumMakeContract {
    /**
     * Each presenter builds its own repository and uses it for queries, archive checks, unpacking
     * and starting downloads.
     */
    private TemplateRepository templateRepository = new TemplateRepository();

    /**
     * 保存当前页面使用中的模板，正在下载的任务，方便控制刷新
     */
    TemplateBean currentTemplate = null;

    /**
     * 获取下载地址失败的信息，方便跟踪问题
     */
    private String statusMessage = "none";

    /**
     * 生成发布视频的保存路径，格式为mp4
     */
    public static String buildPublishPath(String name) {
        if (name == null) {
            name = "";
        }
        String publishDir = AppConfig.getRootPath() + "maker/publish/";
        File publishDirFile = new File(publishDir);
        if (!publishDirFile.exists()) {
            publishDirFile.mkdirs();
        }

        return publishDir + name + System.currentTimeMillis() + ".mp4";
    }

    @Override
    public ListResult<TemplateBean> queryTemplates(int classifyId, int nextPage, int size, int sortId) {
        ListResult<TemplateBean> list = templateRepository.queryTemplates(classifyId, sortId, nextPage, size);
        boolean filtered = false;
        // A null item list is returned unchanged and is not flagged.
        if (list.items != null) {
            Iterator<TemplateBean> iterator = list.items.iterator();
            while (iterator.hasNext()) {
                TemplateBean item = iterator.next();
                if (item.payType == 3 && item.level < 4) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    filtered = true;
                }
            }
        }
        if (filtered) {
            list.getPaging().filtered = true;
        }
        return list;
    }

    @Override
    public boolean isDownloaded(TemplateBean template) {
        return templateRepository.isDownloaded(template);
    }

    @Override
    public void prepareTemplate(TemplateBean template) {
        // Unzips the template's archive when files are missing and sets sceneCount on the bean;
        // see TemplateRepository.checkTemplateFiles.
        templateRepository.checkTemplateFiles(template, template.moduleId, template.templateId);
    }

    @Override
    public String getDownloadUrl(final TemplateBean template) {
        statusMessage = "none";
        boolean isLogin = LoginManager.getInstance().hasUserInfo();
        // The login and VIP values are captured before any refresh below, so the report shows the
        // state as it was before the request; statusMessage is appended later.
        String errorMsg = "isLogin=" + isLogin + ",uid=" + LoginManager.getInstance().getLocalUid(AppGlobals.getContext()) + ",isVip=" + AppPreferences.getInstance().isVip() + ",isSuperVip=" + AppPreferences.getInstance().isSuperVip() + ",fetchUrlError=";
        if (template.vip) {
            // The latch counts down exactly once on every path of run that ends normally or
            // through a caught Exception, which releases the await below.
            final CountDownLatch latch = new CountDownLatch(1);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only a logged-in user whose auto-login fails counts as a timeout; a
                        // logged-out user goes straight to the purchase request.
                        if (LoginManager.getInstance().hasUserInfo() && !LoginHelper.tryAutoLogin(AppGlobals.getContext())) {
                            statusMessage = "session time out";
                            latch.countDown();
                            return;
                        }
                        Response2 result = ContentApi.fetchPurchaseInfo(AppGlobals.getAppContext(), template.templateId, template.type, true);
                        // A null result, a null page info or an unsuccessful page info are all one
                        // failure. Each part that exists is added to the message to show which one
                        // it was.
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
                                // The server's URL replaces the bean's URL even when it is empty,
                                // which sends control to the failure branch below.
                                template.downloadUrl = paidRecord.downloadUrl;
                                if (TextUtils.isEmpty(template.downloadUrl)) {
                                    String vipInfoMsg;
                                    try {
                                        // With no URL returned, the VIP state is fetched again and
                                        // saved to AppPreferences, so the VIP check after the wait
                                        // sees current flags.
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
                // If the wait is interrupted, it is only logged, and the URL check goes on with
                // whatever the bean holds.
                latch.await();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // On the failure path, the problem is always reported with the login snapshot and
        // statusMessage, and the method returns null.
        if (TextUtils.isEmpty(template.downloadUrl)) {
            try {
                String channel = NetworkUtils.getAppChannel(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                errorMsg = errorMsg + statusMessage;
                ErrorReporter.report(100, channel, "coolalbum_make_download_error:" + template.templateId + "_download url is null_" + errorMsg + "_" + AppInfo.getAppInfo(AppGlobals.getContext()));
                // For a VIP template where the user was logged in at the start and neither VIP
                // flag is set, the code shows a toast, opens the charge screen and returns. This
                // skips the session-timeout handling below.
                if (template.vip && isLogin && !AppPreferences.getInstance().isVip() && !AppPreferences.getInstance().isSuperVip()) {
                    ToastUtil2.showToast(AppGlobals.getContext(), R.string.diy_make_vip_charge_first);
                    VipChargeActivity.startVipCharge(AppGlobals.getContext());
                    return null;
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            boolean sessionTimeout = "session time out".equals(statusMessage);
            // On a session timeout, a toast is shown at once, and the login screen is opened 2000
            // ms later through the main handler.
            if (sessionTimeout) {
                ToastUtil2.showToast(AppGlobals.getContext(), R.string.account_session_timeout);
                AppGlobals.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.loginWithListener(AppGlobals.getContext(), null);
                    }
                }, 2000);
            }
        } else {
            // This must be set before the download starts, so that the first progress callbacks
            // for this bean are accepted.
            currentTemplate = template;
            return templateRepository.startDownload(template.moduleId, template.templateId, template.downloadUrl);
        }
        return null;
    }

    @Override
    public void onItemClick(final DiyCoolAlbumTemplateAdapter adapter, TemplateBean templateBean) {
    }

    @Override
    public void onItemFinished(DiyCoolAlbumTemplateAdapter adapter, TemplateBean templateBean) {
        if (getView() != null) {
            // The finished bean goes to the view. Clearing currentTemplate then makes later
            // progress calls for any bean do nothing.
            getView().setTemplate(templateBean);
        }
        currentTemplate = null;
    }

    @Override
    public void onItemProgress(final DiyCoolAlbumTemplateAdapter adapter, final TemplateBean templateBean, int progress) {
        // Every progress call checks, and possibly unzips, the template files on the calling
        // thread before the filter below.
        prepareTemplate(templateBean);
        // Reference equality means progress for a different bean object is ignored, even when it
        // has the same ids. The null check keeps a null bean from matching an empty
        // currentTemplate.
        if (currentTemplate != null && currentTemplate == templateBean) {
            adapter.updateProgress(templateBean, progress);
            if (getView() != null) {
                getView().setTemplate(templateBean);
            }
        }
    }

    @Override
    public boolean isReady() {
        // With no view attached, the method reports ready. Otherwise, a view that is not
        // exportable causes a toast and a false result.
        if (getView() != null) {
            if (!getView().isExportable()) {
                Toast.makeText(AppGlobals.getContext(), R.string.diy_coolalbum_effect_loading, Toast.LENGTH_SHORT).show();
            }
            return getView().isExportable();
        }
        return true;
    }
}
