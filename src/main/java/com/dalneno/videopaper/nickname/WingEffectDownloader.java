/*
 * Fetches a wing effect archive for a WingEffectBean, unpacks it, and fills the bean from the
 * archive's "rule" JSON. Every outcome is reported to one DownloadListener. download hands the
 * bean to a TaskExecutor task that runs prepare. prepare either starts an HTTP file download or,
 * when the archive is already on disk, goes straight to loadRule. Both paths end in loadRule,
 * whose numeric result decides between onSuccess and onFailure. isDownloaded, loadRule and the
 * download target all use the same archive path: for id 7 it is the base directory plus
 * "wing/7/7.b", extracted into "wing/7/".
 */
package com.dalneno.videopaper.nickname;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.util.ZipUtil;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.callback.FileCallback;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;
import nordaria.request4.RequestCall;

import java.io.File;

public class WingEffectDownloader {

    /**
     * Root for all wing effects; each effect gets its own subdirectory named by its id.
     */
    String wingDir = AppConfig.getBaseDir() + "wing/";
    private String status = "none";
    Context context = AppGlobals.getAppContext();

    /**
     * Set once in the constructor; the download callbacks below skip notifying when it is null.
     */
    DownloadListener listener;

    public WingEffectDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once. The archive check, the download start and the rule parsing all happen on a
     * TaskExecutor thread, so callbacks made from prepare arrive on that thread.
     */
    public void download(final WingEffectBean bean) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepare(bean);
            }
        });
    }

    private void prepare(WingEffectBean bean) {

        // A null bean is reported as onFailure with a null bean and code -1, a code loadRule never
        // returns.
        if (bean == null) {
            getListener().onFailure(null, -1);
            return;
        } else if (!isDownloaded(bean)) {
            try {
                startDownload(bean);
            } catch (Exception e) {
                getListener().onError(bean, null);
                ErrorLogger.log(e);
            }
            return;
        }


        // Archive already on disk: parse it now, then map 0 to onSuccess and any other code to
        // onFailure carrying that code.
        int result = loadRule(bean);
        if (result == 0) {
            getListener().onSuccess(bean);
        } else {
            getListener().onFailure(bean, result);
        }
    }

    // 返回值：0 成功，1 规则文件为空，2 解压失败，3 出现异常，4 缺少规则文件
    public int loadRule(WingEffectBean data) {

        try {
            int id = data.id;
            String wingDirPath = wingDir + "/" + id;

            String wingZipPath = wingDirPath + "/" + id + ".b";


            // Unzipping is skipped when "rule" already exists, so a previously extracted effect is
            // reused without touching the archive again.
            File ruleFile = new File(wingDirPath, "rule");
            if (!ruleFile.exists()) {
                if (ZipUtil.unzip(wingZipPath, wingDirPath, false) == null) {
                    return 2;
                }
            }

            // Checked again after extraction, so an archive without a "rule" entry yields 4 rather
            // than a read failure.
            ruleFile = new File(wingDirPath, "rule");
            if (!ruleFile.exists()) {
                return 4;
            }

            String json = FileUtil.readFile(wingDirPath + "/rule");
            if (TextUtils.isEmpty(json)) {
                return 1;
            } else {
                // parseRule is handed the caller's bean. An exception thrown here, or in the read
                // above, is logged and yields 3.
                WingEffectBean.parseRule(json, data);
                return 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 3;
    }


    /**
     * True only if the archive file exists; an extracted directory whose archive is gone counts as
     * not downloaded and triggers a fresh download.
     */
    public boolean isDownloaded(WingEffectBean result) {
        String fileName = wingDir + result.id + "/" + result.id + ".b";
        return (new File(fileName)).exists();
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * Reports a download-start event, then requests bean.downloadUrl, tagged with the id as a
     * string. The body is saved to getWingDir(id) plus getZipName(id), the same file isDownloaded
     * looks for.
     */
    public void startDownload(final WingEffectBean bean) throws Exception {
        // VIP beans are reported with TYPE_VIP and all others with TYPE_NORMAL; the same type goes
        // on the start, fail and success events.
        final int reportType;
        if (bean.vip) {
            reportType=AnalyticsConstants.TYPE_VIP;
        } else {
            reportType=AnalyticsConstants.TYPE_NORMAL;
        }
        AnalyticsConstants.onEvent(String.valueOf(bean.id),bean.name, String.valueOf(AnalyticsConstants.RES_TYPE_WING), AnalyticsConstants.ACTION_DOWNLOAD_START,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,reportType);
        HttpManager.newRequestBuilder()
                .url(bean.downloadUrl)
                .tag(String.valueOf(bean.id))
                .build()
                .execute(new FileCallback(getWingDir(bean.id), getZipName(bean.id)) {
                    @Override
                    public void onError(RequestCall call, int errNo, String msg, Exception e) {
                        AnalyticsConstants.onEvent(String.valueOf(bean.id),bean.name, String.valueOf(AnalyticsConstants.RES_TYPE_WING), AnalyticsConstants.ACTION_DOWNLOAD_FAIL,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,reportType);
                        if (getListener() != null) {
                            getListener().onError(bean, e);
                        }
                    }

                    @Override
                    public void onProgress(long total, long current, String tag) {
                        if (getListener() != null) {
                            getListener().onProgress(total, current, tag);
                        }
                    }

                    @Override
                    public void onSuccess(File result, String tag) {
                        // A null file is treated as a failed download: a fail event is sent and
                        // onError gets a generic exception. The catch makes sure the listener
                        // still hears of it if the analytics call throws.
                        if (result == null) {
                            try {
                                AnalyticsConstants.onEvent(String.valueOf(bean.id),bean.name, String.valueOf(AnalyticsConstants.RES_TYPE_WING), AnalyticsConstants.ACTION_DOWNLOAD_FAIL,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,reportType);
                                if (getListener() != null) {
                                    getListener().onError(bean, new Exception("download error"));
                                }
                            } catch (Exception e) {
                                if (getListener() != null) {
                                    getListener().onError(bean, new Exception("download error"));
                                }
                                ErrorLogger.log(e);
                            }
                        } else if (result.exists()) {
                            // File present: report success, then unzip and parse through the outer
                            // instance's loadRule, mapping its code exactly as prepare does.
                            AnalyticsConstants.onEvent(String.valueOf(bean.id),bean.name, String.valueOf(AnalyticsConstants.RES_TYPE_WING), AnalyticsConstants.ACTION_DOWNLOAD_SUCCESS,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,reportType);
                            WingEffectDownloader helper = WingEffectDownloader.this;
                            int retResult = helper.loadRule(bean);
                            if (getListener() != null) {
                                if (retResult == 0) {
                                    getListener().onSuccess(bean);
                                } else {
                                    getListener().onFailure(bean, retResult);
                                }
                            }
                        } else {
                            // A result file that is missing on disk is reported as an error
                            // without any analytics event.
                            if (getListener() != null) {
                                getListener().onError(bean, new Exception("download error"));
                            }
                        }
                    }

                    @Override
                    public void onStart(RequestCall call, String tag) {
                        if (getListener() != null) {
                            getListener().onStart(tag);
                        }
                    }
                });
    }


    public static String getZipName(int id) {
        return id + ".b";
    }


    /**
     * Must stay in step with wingDir and isDownloaded: the download is saved here and the other
     * two look here.
     */
    public static String getWingDir(int id) {
        return AppConfig.getBaseDir() + "wing/" + id + "/";
    }
}
