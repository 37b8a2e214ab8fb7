/*
 * Runs the DIY maker screen. It loads template lists and template details from the content server,
 * downloads and unpacks a chosen template, and renders the user's picture or video onto it with
 * VideoConverter. Some loaders go through the base presenter's subscribe with a ResultCallback.
 * Others run on TaskExecutor and post their result back with AppGlobals.runOnMainThread. View
 * callbacks are made only while getView() is non-null. The making flow is downloadTemplate, which
 * ends in parseTemplate and onTemplateUnzipped, then generateDiy, whose observable streams
 * progress strings and finally the output path. The errorMessage field is written by
 * downloadTemplate's worker thread and read after its latch is released.
 */
package nordaria.presenter3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CoverPathHelper;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyPreviewActivity;
import com.dalneno.videopaper.activity.diymake.DiyPreviewActivityWithAE;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.fragment.DiyMakeFragment;
import com.dalneno.videopaper.maker.template.DefaultTemplateRepository;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorks;
import com.ellevan.convert.VideoConverter;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.callback.FileCallback;
import nordaria.common.AppInfo;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.effect.Effect;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.media5.MatrixUtil;
import nordaria.request4.HttpResult;
import nordaria.request4.RequestCall;
import nordaria.report.ErrorReporter;
import nordaria.request3.VideoRequest;
import nordaria.session.LoginHelper;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;
import nordaria.theme2.TemplateList;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class DiyMakePresenter extends BasePresenter<DiyMakeFragment> {
    /**
     * Builds the request observables for templates, categories and hot lists; they are handed to
     * subscribe.
     */
    private VideoRequest requestApi;
    /**
     * Prepares, checks and deletes templates stored on disk, and supplies the download directory
     * and file names.
     */
    private DefaultTemplateRepository templateHelper;

    public DiyMakePresenter() {
        requestApi = new VideoRequest();
        templateHelper = new DefaultTemplateRepository();
    }

    /**
     * 加载模板
     * @param module
     */
    public void loadTemplatesByModule(final Context context , String module , int typeId){
        // A typeId of -1 leaves TypeId out of the request bundle, so only the module filter is
        // sent.
        Bundle bundle = new Bundle();
        bundle.putString("ModuleId", module);
        if(-1 != typeId){
            bundle.putInt("TypeId", typeId);
        }
        // The request uses the application context, so the pending request does not keep the
        // caller's Activity context alive.
        subscribe(requestApi.fetchTemplates(context.getApplicationContext(), bundle), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to TemplateBean; any other payload type would throw
                // ClassCastException here.
                TemplateBean bean = (TemplateBean)data;
                if(getView() != null){
                    getView().setTemplate(bean);
                }
            }
            @Override
            public void onError(LoadError error) {
                if(getView() != null){
                    getView().onLoadTemplateFailed(error);
                }
            }
        });
    }

    public void loadResources(final Context context , int resType){
        Bundle bundle = new Bundle();
        // Always asks for the first page of ten, and no paging state is kept between calls.
        bundle.putInt("PageIndex", 1);
        bundle.putInt("PageSize", 10);
        bundle.putInt("ResTypes", resType);
        bundle.putInt("ClientSDKVer", 6);
        subscribe(requestApi.fetchCategories(context, bundle), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TemplateList list = (TemplateList)data;
                if(getView() != null){
                    getView().showTemplateList(list.items);
                }
            }
            @Override
            public void onError(LoadError error) {
                if(getView() != null){
                    getView().onLoadTemplateFailed(error);
                }
            }
        });
    }

    /**
     * Tries the hot list for the tag first; if it returns no items, a second request through
     * loadResources takes over.
     */
    public void loadDefaultTemplates(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("PageIndex", 1);
        bundle.putInt("PageSize", 10);
        bundle.putString("ResTypes", "80028,80029");
        bundle.putString("TagIds", String.valueOf(171051));
        bundle.putInt("GetWebp", 1);
        subscribe(requestApi.fetchHotList(context, bundle), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TemplateList list = (TemplateList)data;
                if(getView() != null){
                    // A null or empty hot list triggers loadResources with 80029, whose outcome
                    // reaches showTemplateList or onLoadTemplateFailed in the same way.
                    if(null != list.items && !list.items.isEmpty()){
                        getView().showTemplateList(list.items);
                    }else{
                        loadResources(context,80029);
                    }
                }
            }
            @Override
            public void onError(LoadError error) {
                if(getView() != null){
                    getView().onLoadTemplateFailed(error);
                }
            }
        });
    }

    /**
     * The calling thread blocks on a latch while a paid template with no URL is looked up, then
     * either reports failure through onMakeFailed or starts the file download.
     */
    public void downloadTemplate(final Context context, final TemplateBean template) throws Exception {
        // Resets the shared reason string so a previous call's failure text does not end up in
        // this call's report.
        errorMessage = "none";
        final boolean hasLogin = LoginManager.getInstance().hasUserInfo();
        // Snapshot of login and VIP state, taken before the worker may refresh the VIP flags, for
        // the error report.
        String logStr = "isLogin=" + hasLogin + ",uid=" + LoginManager.getInstance().getLocalUid(AppGlobals.getContext()) + ",isVip=" + com.dalneno.videopaper.base.AppPreferences.getInstance().isVip() + ",isSuperVip=" + com.dalneno.videopaper.base.AppPreferences.getInstance().isSuperVip() + ",fetchUrlError=";
        // Paid template without a URL: the purchase record is fetched on a worker thread and this
        // thread waits for it.
        if(template.isPaid && TextUtils.isEmpty(template.downloadUrl)){//付费版本且url为空，重新获取
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(LoginManager.getInstance().hasUserInfo()){
                            // When the user has account info but auto-login fails, the sentinel
                            // "session time out" is set; the check further down compares against
                            // this exact text.
                            if(!LoginHelper.tryAutoLogin(context)){
                                errorMessage = "session time out";
                                countDownLatch.countDown();
                                return;
                            }
                        }

                        // On an OK response, the PayResult's downloadUrl is copied into the
                        // caller's TemplateBean, so the bean keeps the URL for later calls.
                        final Response2 result = ContentApi.fetchPurchaseInfo(context, template.resId, template.resType, true);
                        if(null != result && null != result.getPageInfo() && result.getPageInfo().isRequestOK()){
                            PayResult aResult = (PayResult) result.data;
                            if(null != aResult){
                                template.downloadUrl = aResult.downloadUrl;
                                // The URL is still empty after the purchase lookup, so the VIP
                                // flags in AppPreferences are refreshed from the server; the VIP
                                // check below reads these refreshed flags.
                                if(TextUtils.isEmpty(template.downloadUrl)){
                                    String vipTag = "";
                                    try{
                                        VipInfoRequest vipInfoRequest = new VipInfoRequest();
                                        VipInfo vipInfo = vipInfoRequest.fetchVipInfo(AppGlobals.getContext());
                                        if (vipInfo != null) {
                                            com.dalneno.videopaper.base.AppPreferences.getInstance().setVip(!vipInfo.expired);
                                            com.dalneno.videopaper.base.AppPreferences.getInstance().setSuperVip(!vipInfo.superExpired);
                                            vipTag = "isVip="+!vipInfo.expired+"_expireDateTime="+vipInfo.vipExpireDate+"_isSuperVip="+!vipInfo.superExpired+"_superVipExpireDateTime="+vipInfo.superVipExpireDate;
                                        }else {
                                            vipTag = "vipInfo null";
                                        }
                                    }catch (Exception e){
                                        ErrorLogger.log(e);
                                        vipTag = "check exception";
                                    }
                                    errorMessage = "server distribute url null,resId="+aResult.resId+",orderId="+aResult.orderId+",boughtStatus="+aResult.buyState + ",url="+aResult.downloadUrl + ",checkVipInfo="+vipTag;
                                }
                            }else{
                                errorMessage = "request ok but paidRecord null";
                            }
                        }else{
                            // Records which step failed (null result, null page info, or a request
                            // that was not OK) for the report.
                            String logTag = ",result="+result;
                            if(null != result){
                                logTag += ",getCsResult="+result.getPageInfo();
                                if(null != result.getPageInfo()){
                                    logTag += ",isRequestOK="+result.getPageInfo().isRequestOK();
                                }
                            }
                            errorMessage = "server getPaidRecord fail"+logTag;
                        }
                    }catch (Exception e){
                        ErrorLogger.log(e);
                        errorMessage = "paidRecord exception";
                    }
                    // Every path in run reaches a countDown (the early return counts down itself),
                    // so the await below always ends.
                    countDownLatch.countDown();
                }
            });
            try {
                // On an interrupt, the recorded reason is replaced with "countDownLatch.await
                // error".
                countDownLatch.await();
            }catch (Exception e){
                ErrorLogger.log(e);
                errorMessage = "countDownLatch.await error";
            }
        }
        // Reached for a template with no URL, or when the purchase lookup failed or returned no
        // URL.
        if (template.downloadUrl == null || TextUtils.isEmpty(template.downloadUrl)) {
            try {
                String versionCode = NetworkUtils.getAppVersion(AppGlobals.getContext(),AppGlobals.getContext().getPackageName());
                ErrorReporter.report(100,versionCode,"template_download_error:"+template.resId+"_download url is null_" + logStr + errorMessage + "_"
                        + AppInfo.getSummary(AppGlobals.getContext()));

                // A logged-in user without VIP or super VIP who hits a paid template is sent to
                // the charge screen, and the method returns without calling onMakeFailed.
                if(template.isPaid && hasLogin && !com.dalneno.videopaper.base.AppPreferences.getInstance().isVip() && !com.dalneno.videopaper.base.AppPreferences.getInstance().isSuperVip()){
                    ToastUtil2.show(AppGlobals.getContext(), R.string.diy_make_vip_charge_first);
                    VipChargeActivity.startVipCharge(AppGlobals.getContext());
                    return;
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }

            // Identifies a session timeout by matching the sentinel string the worker writes.
            boolean sessionTimeout = "session time out".equals(errorMessage);
            if(sessionTimeout){
                // The login screen opens 2000 ms later on the main handler, after the failure has
                // been shown.
                AppGlobals.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.loginWithListener(context, null);
                    }
                },2000);
            }
            if (getView() != null) {
                // The view gets the localized session-timeout text for a timeout, and "download
                // url is null" otherwise.
                getView().onMakeFailed(template.resId,new IllegalStateException(sessionTimeout? context.getResources().getString(R.string.account_session_timeout):"download url is null"));
            }
        } else {
            CvAnalysis.submitClickEvent(context, 98030221, 98030222, template.resId, template.resType);
            int diyType = AnalyticsConstants.DIY_TYPE_FREE;
            if(template.isPaid){
                //付费情形
                diyType = AnalyticsConstants.DIY_TYPE_PAID;
            }
            // The paid or free type is captured in finalDiyType so the download callbacks report
            // the same value.
            AnalyticsConstants.submitResourceEvent(String.valueOf(template.resId), template.resType, String.valueOf(AnalyticsConstants.SOURCE_DIY),AnalyticsConstants.STATE_DOWNLOAD_START,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,diyType);
            final int finalDiyType = diyType;
            // The file is saved under the template directory for tagId and resId, with a name
            // derived from resId; the request is tagged with the resId string.
            HttpManager.newRequestBuilder().url(template.downloadUrl).tag(String.valueOf(template.resId)).build().execute(new FileCallback(DefaultTemplateRepository.getTemplateDir(template.tagId, template.resId), DefaultTemplateRepository.getResFileName(template.resId)) {
                @Override
                public void onError(RequestCall call, int code, String msg, Exception e) {
                    try{
                        String versionCode = NetworkUtils.getAppVersion(AppGlobals.getContext(),AppGlobals.getContext().getPackageName());
                        ErrorReporter.report(100,versionCode,"template_download_error:"+template.resId+"_"+e.getMessage()+ "_"
                                + AppInfo.getSummary(AppGlobals.getContext()));
                    }catch (Exception e1){
                        ErrorLogger.log(e1);
                    }
                    AnalyticsConstants.submitResourceEvent(String.valueOf(template.resId), template.resType, String.valueOf(AnalyticsConstants.SOURCE_DIY),AnalyticsConstants.STATE_DOWNLOAD_FAIL,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,finalDiyType);

                    if (getView() != null) {
                        getView().onMakeFailed(template.resId,e);
                    }
                }

                @Override
                public void onProgress(long progress, long total, String file) {
                    if (getView() != null) {
                        getView().onDownloadProgress(progress, total, file);
                    }
                }

                @Override
                public void onSuccess(File file, String original) {
                    // A null file counts as a failed download: it is reported, logged as a
                    // download failure in analytics, and passed to onMakeFailed.
                    if (file == null) {
                        try{
                            String versionCode = NetworkUtils.getAppVersion(AppGlobals.getContext(),AppGlobals.getContext().getPackageName());
                            ErrorReporter.report(100,versionCode,"template_download_error:"+template.resId+"_file is null_"+ AppInfo.getSummary(AppGlobals.getContext()));
                            AnalyticsConstants.submitResourceEvent(String.valueOf(template.resId), template.resType, String.valueOf(AnalyticsConstants.SOURCE_DIY),AnalyticsConstants.STATE_DOWNLOAD_FAIL,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,finalDiyType);
                            if (getView() != null) {
                                getView().onMakeFailed(template.resId,new Exception("download error"));
                            }
                        }catch (Exception e){
                            ErrorLogger.log(e);
                        }
                    } else {
                        if (file.exists()) {
                            AnalyticsConstants.submitResourceEvent(String.valueOf(template.resId), template.resType, String.valueOf(AnalyticsConstants.SOURCE_DIY),AnalyticsConstants.STATE_DOWNLOAD_SUCCESS,AnalyticsConstants.DEFAULT_VALUE,AnalyticsConstants.DEFAULT_VALUE,finalDiyType);
                            // Unpacking starts only after the downloaded file is confirmed to
                            // exist.
                            parseTemplate(template);
                        }
                    }
                }

                @Override
                public void onStart(RequestCall call, String file) {
                    if (getView() != null) {
                        getView().onDownloadStart(file);
                    }
                }
            });
        }
    }

    /**
     * Written on the TaskExecutor thread and read after countDownLatch.await; the latch makes the
     * worker's writes visible to the waiting thread.
     */
    private String errorMessage = "none";
    /**
     * Runs prepareTemplate on the io scheduler and delivers the template on the main thread.
     */
    public void parseTemplate(final TemplateBean template) {
        Observable.create(new ObservableOnSubscribe<TemplateBean>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateBean> emitter) {
                int resultCode = templateHelper.prepareTemplate(template, template.tagId, template.resId);
                // A nonzero result code is reported only when sourcePath is still null.
                if(resultCode != 0){
                    try{
                        if(null != template && null == template.sourcePath){
                            String versionCode = NetworkUtils.getAppVersion(AppGlobals.getContext(),AppGlobals.getContext().getPackageName());
                            ErrorReporter.report(100,versionCode,"template_parse_error:"+template.resId+"_resultCode="+resultCode+ "_"
                                    + AppInfo.getSummary(AppGlobals.getContext()));
                        }
                    }catch (Exception e){
                        ErrorLogger.log(e);
                    }
                }
                // The template is emitted whatever resultCode was, so onTemplateUnzipped is called
                // for failed preparations too.
                emitter.onNext(template);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable s) {

            }

            @Override
            public void onNext(Object value) {
                TemplateBean template = (TemplateBean) value;
                if (getView() != null) {
                    getView().onTemplateUnzipped(template);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public boolean isTemplateSaved(final TemplateBean template) {
        // Delegates to the repository's isDownloaded check for this template.
        return templateHelper.isDownloaded(template);
    }

    public void saveTemplate(final TemplateBean template) {
        // Deletes the template's stored files through the repository.
        templateHelper.deleteTemplate(template);
    }

    public void generateDiy(final Context context, final TemplateBean template, final DiyMakeEditInfo info) {
        CvAnalysis.submitClickEvent(context, 98030221, 98030231, template.resId, template.resType);
        // The making observable emits strings: percentages such as "0" or "37" while converting,
        // then the output file path once.
        subscribe(buildMakeObservable(context, template, info), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String path = (String) data;
                if (getView() != null) {
                    Log.e("pdw","onNext:"+path);
                    // Output paths always contain "/", because they are built under
                    // AppConfig.getRootDir() + "maker/publish/", while progress strings are digits
                    // only.
                    if (path.contains("/")) {//回调出的是路径
                        //视频转码结束
                        getView().onVideoMade(path);
                    } else {//回调出的是进度数字
                        getView().onConvertProgress(path);
                    }
                }
            }

            @Override
            public void onError(LoadError error) {
                //转码失败
                Log.e("pdw","error");
                if (getView() != null) {
                    // Called both for a non-normal converter result code and for any exception
                    // thrown while setting up the converter.
                    getView().onConvertFailed(error);
                }
            }
        });
    }

    public void openPreview(Activity context, TemplateBean template, DiyMakeEditInfo info, boolean showVolumnPanel, boolean showBrightPanel, int requestCode, String tempId,boolean isGoldCoinUnlock) {
        Intent intent = null;
        //如果是使用ae动画的模板，是预览使用ae支持的预览
        if (template.isAeTemplate && info.isPicture()) {
            intent = new Intent(context, DiyPreviewActivityWithAE.class);
            intent.putExtra("isGoldCoinUnlock",isGoldCoinUnlock);
        } else {
            intent = new Intent(context, DiyPreviewActivity.class);
        }
        intent.putExtra("extra_temp_id", tempId);
        intent.putExtra("template", template);
        intent.putExtra("edit", info);
        intent.putExtra("showVolumnPanel", showVolumnPanel);
        intent.putExtra("showBrightPanel", showBrightPanel);
        // The result comes back to the Activity with requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the whole conversion inside subscribe and blocks there on a latch until the converter
     * reports it has finished.
     */
    private Observable<HttpResult<String>> buildMakeObservable(final Context context, final TemplateBean template, final DiyMakeEditInfo info) {
        return Observable.create(new ObservableOnSubscribe<HttpResult<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<HttpResult<String>> emitter) {
                final HttpResult<String> httpResult = new HttpResult<String>();
                httpResult.code = 0;
                try {
                    // Emits "0" first, so the view shows progress before the converter starts.
                    httpResult.setData("0");
                    emitter.onNext(httpResult);
                    VideoConverter converter = new VideoConverter(context);
                    boolean isBitmapSet = false;
                    String outputFile = null;
                    // A picture on a double-layer template is exported as an image file with
                    // custom output; isBitmapSet later selects createDiyBitmap.
                    if (info.isPicture() && template.isDoubleLayer()) {
                        //如果是导出双层图片
                        outputFile = createBitmapOutputPath("");
                        converter.setCustomOutput(true, outputFile);
                        isBitmapSet = true;
                    } else {
                        outputFile = createVideoOutputPath("");
                    }
                    if (info.isPicture()) {
                        converter.setBitmapPath(info.path, outputFile);
                        // The picture is decoded only to read its width and height for the frame
                        // matrix. If it cannot be decoded, decodeFile returns null, and the
                        // resulting exception is caught below and sent to onError.
                        Bitmap bitmap = BitmapFactory.decodeFile(info.path);
                        List<float[]> matrices = new ArrayList<float[]>();
                        matrices.add(CoverPathHelper.buildFrameMatrix(info.layer, info.cropRect, bitmap.getWidth(), bitmap.getHeight()));
                        converter.setFrameMatrices(matrices);
                    } else {
                        converter.setInputAndOutput(info.path, outputFile);
                    }

                    //设置音量和倍速
                    converter.setVolume(info.volume / 100f, info.rotation / 100f);
                    converter.setTrimRange(info.startTime, info.endTime);
                    converter.setCropRect(info.cropRect);
                    // The output is fixed at 720x1280, and the template layer uses the same
                    // full-canvas rect.
                    converter.setSize(720,1280);
                    //设置原视频
                    if(template.hasAeAnimation()){
                        //把ae动画的拼到素材的背景上
                        converter.setSource(template.sourcePath, template.aePath, new Rect(0, 0, 720, 1280), 0.0f, 0.0f, null, false);
                    }else{
                        // Without AE animation, the template image decoded from sourcePath is laid
                        // over the whole 720x1280 canvas.
                        converter.addTemplate(new Rect(0, 0, 720, 1280), BitmapFactory.decodeFile(template.sourcePath), false);
                    }
                    if (info != null && info.flag > 0) {
                        // A positive flag adds a text clip with the edit's output size; volume and
                        // rotation are scaled from percentages, so a volume of 80 becomes 0.8f.
                        converter.setClip(info.text, info.outWidth, info.outHeight, 0, info.volume / 100f, info.rotation / 100f);
                    }

                    // Sets the output bitrate from the input and template media.
                    setVideoDuration(converter, info, info.path, template.sourcePath);

                    if (template.hasDanmu()) {
                        //有弹幕
                        for (int i = 0; i < template.getDanmuTexts().size(); i++) {
                            TemplateBean.DanmuText d = (TemplateBean.DanmuText) template.getDanmuTexts().get(i);
                            String text = d.text;
                            if (i < info.paths.size()) {
                                String temp = info.paths.get(i);
                                if (!TextUtils.isEmpty(temp)) {
                                    text = temp;
                                }
                            }
                            if (!TextUtils.isEmpty(text)) {
                                Effect ef = DefaultTemplateRepository.toDanmuItem(d);
                                ef.text = text;
                                converter.addEffect(ef);
                            }
                        }
                    }

                    // An identity matrix whose diagonal is replaced by the gain computed from the
                    // brightness progress.
                    converter.setTransformMatrix(MatrixUtil.setDiagonal(new float[]{
                            1.0f, 0.0f, 0.0f, 0.0f,
                            0.0f, 1.0f, 0.0f, 0.0f,
                            0.0f, 0.0f, 1.0f, 0.0f,
                            0.0f, 0.0f, 0.0f, 1.0f
                    }, DiyPreviewActivity.brightnessToGain(info.progress)));

                    final boolean isBitmap = isBitmapSet;
                    final String finalOutputFile = outputFile;
                    // The latch keeps subscribe from returning until onFinished has run.
                    final CountDownLatch latch = new CountDownLatch(1);
                    converter.start(new VideoConverter.ProgressListener() {
                        @Override
                        public void onFinished(VideoConverter converter, int resultCode) {
                            // On a normal finish, the work is saved as a wallpaper item,
                            // "event_diy_save" is posted, and the output path is emitted before
                            // completing. For a picture, the image itself serves as the cover.
                            if (resultCode == VideoConverter.FINISH_CODE_NORMAL) {
                                WallpaperItem item = null;
                                if (isBitmap) {
                                    String cover = finalOutputFile;
                                    String video = finalOutputFile;
                                    item = WallpaperItem.createDiyBitmap(video, cover,"" + template.resId);
                                } else {
                                    String cover = CoverPathHelper.getCoverPath(finalOutputFile);
                                    String video = finalOutputFile;
                                    item = WallpaperItem.createDiyVideo(video, cover,"" + template.resId);
                                }
                                SubscribeUserStore.getInstance().add(item);
                                EventBus.getInstance().post("event_diy_save", (Bundle) null);

                                httpResult.setData(finalOutputFile);
                                emitter.onNext(httpResult);
                                //diyMake completed.

                                emitter.onComplete();
                            } else {
                                // Any other result code ends the stream with an exception whose
                                // message is that code.
                                emitter.onError(new Exception(String.valueOf(resultCode)));
                            }
                            // Counted down on both the success and failure paths, so latch.await
                            // always returns.
                            latch.countDown();
                        }

                        @Override
                        public void onProgress(float progress) {
                            Log.e("pdw","vc progress:"+progress);
                            // Converter progress is scaled to a whole percent string; for example,
                            // 0.456 becomes "45" because the cast truncates.
                            httpResult.setData(String.valueOf((int) (progress * 100)));
                            emitter.onNext(httpResult);
                        }
                    });
                    latch.await();
                    Log.e("pdw","making finished");
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    // Catches Throwable, so decode failures and converter exceptions reach the
                    // subscriber's onError.
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 加载模板
     * @param module
     */
    public void loadTemplateList(final int mode , final int page , final String module  , final String themeId , final boolean needRecom){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<TemplateBean> result;
                // The mode chooses the endpoint: 11, 5, 3 and 10 each have their own query, and
                // any other mode falls to the last branch. Each query asks for 20 items per page.
                if(11 == mode){
                    result = ContentApi.fetchThemeTemplates(themeId , module , needRecom ,page , 20);
                }else if(5 == mode){
                    result = ContentApi.fetchModulesByType(80028,page , 20);
                }else if(3 == mode){
                    result = ContentApi.fetchTemplateList(module,page,20);
                }else if(10 == mode){
                    result = ContentApi.fetchTemplateModules(themeId,"80028,80029",page,20);
                }else{
                    result = ContentApi.fetchModulesByType(80029,page , 20);
                }
                // Only a successful response with items reaches the view, and only the resIds are
                // passed on, as strings. A failure posts nothing.
                if(result != null && result.getPageInfo() != null && result.getPageInfo().isRequestOK() && result.items != null){
                    final ArrayList<String> ids = new ArrayList<>();
                    for(int i = 0 ; i < result.items.size() ; i++){
                        ids.add(String.valueOf(result.items.get(i).resId));
                    }
                    // When hasNext is false, more pages are inferred from the total. Page 2 with
                    // 45 records gives 40 < 45, so more is true; page 3 gives 60 < 45, so more is
                    // false. Without paging info, more stays false.
                    boolean more = false;
                    if(result.getPaging() != null){
                        more = result.getPaging().hasNext;
                        if(!more && result.getPaging().totalRecordNums > 0){
                            more = page * 20 < result.getPaging().totalRecordNums;
                        }
                    }
                    final boolean morePage = more;
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getView() != null){
                                getView().appendTemplateIds(ids , morePage);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载模块
     * @param id
     */
    public void loadTemplateById(final int id  ,final int type){

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first returned item is passed to setTemplate, and a failed or empty
                // result posts nothing.
                final ListResult<TemplateBean> result = ContentApi.getCommodityEnters(type,id);
                if(result != null && result.getPageInfo() != null && result.getPageInfo().isRequestOK() && result.items.size() > 0){
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getView() != null){
                                getView().setTemplate(result.items.get(0));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the commodity entry of a template. Only the first entry is shown; a failed or empty
     * result posts nothing to the view.
     */
    public void loadCommodity(final int id, final int type) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The int id is widened to long for this call.
                final ListResult<CommodityEnterBean> result = ContentApi.getCommodityEnters(type, (long) id);
                if (result != null && result.getPageInfo() != null && result.getPageInfo().isRequestOK() && result.items != null && result.items.size() > 0) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().showCommodity(result.items.get(0));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载模块下所有作品
     * @param module
     */
    public void loadTemplateWorks(final String module){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response2 resp = ContentApi.fetchModuleDetail(module,0,1,7);
                TemplateWorks wk = null;
                if(resp != null && resp.getPageInfo() != null && resp.getPageInfo().isRequestOK()){
                    // The payload is cast to TemplateWorks only when the request succeeded.
                    wk = (TemplateWorks)resp.data;
                }
                final TemplateWorks works = wk;
                // Always posts to the view, with null works when the request failed.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() != null){
                            getView().showTemplateWorks(works);
                        }
                    }
                });
            }
        });
    }

    // 设置输出的比特率
    private void setVideoDuration(VideoConverter converter, DiyMakeEditInfo edit, String videoPath, String coverPath) {
        // Sets the bitrate, not a duration. It takes the larger bitrate (in bits per second) of
        // the input and the template, adds 20%, caps it at 5,000,000 and passes it in thousands.
        // Inputs of 2,000,000 and 1,500,000 give 2,400,000, so 2400 is set.
        try {
            // Default for picture input, which has no media bitrate; with a lower template
            // bitrate, this gives 3,600,000, so 3600.
            int durationA = 3000000;

            if (!edit.isPicture()) {
                MediaMetadataRetriever mr = new MediaMetadataRetriever();
                try {
                    mr.setDataSource(videoPath);
                    // Missing bitrate metadata makes Integer.valueOf throw, which ends in the 3000
                    // fallback below.
                    durationA = Integer.valueOf(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                } finally {
                    mr.release();
                }
            }

            int durationB = 0;
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            try {
                mr.setDataSource(coverPath);
                durationB = Integer.valueOf(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            } finally {
                mr.release();
            }

            int duration = Math.max(durationA, durationB);
            duration = (int) (1.2f * duration);

            duration = Math.min(duration, 5000000); // 码率最大值为5000
            // Skips setBitrate when the computed value is zero or negative, leaving the
            // converter's own setting.
            if (duration > 0)
                converter.setBitrate((int) (duration * 1f / 1000f));
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any failure while reading metadata falls back to 3000.
            converter.setBitrate(3000);
        }
    }

    /**
     * Builds the path as the root dir + "maker/publish/" + name + current millis + ".mp4",
     * creating the directory first; a null name counts as empty.
     */
    public static String createVideoOutputPath(String name) {
        if (null == name) {
            name = "";
        }
        String path = AppConfig.getRootDir() + "maker/publish/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return new StringBuilder().append(path).append(name).append(System.currentTimeMillis()).append(".mp4").toString();
    }

    /**
     * Same directory and naming as the video path but with a different extension; used for
     * double-layer picture output.
     */
    public static String createBitmapOutputPath(String name) {
        if (null == name) {
            name = "";
        }
        String path = AppConfig.getRootDir() + "maker/publish/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return new StringBuilder().append(path).append(name).append(System.currentTimeMillis()).append(".zzzz").toString();
    }
}
