/*
 * Runs one share of a video-wallpaper link to WeChat chat or Moments, QQ chat or Qzone, or Weibo,
 * then closes itself. A caller goes through startShare, which packs the share type, show type,
 * description, preview image URL, video id and user name into the Intent. onCreate reads these
 * back into fields, builds the three SDK clients in initShareApis, and dispatches on the share
 * type. Each shareTo method checks that the target app is installed, loads the preview image
 * asynchronously, and on success hands the bitmap to the matching send method, which builds the
 * platform message from showType and the fields. The activity finishes on load failure or cancel,
 * in the SDK callbacks, or when onActivityResult fires.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.util.ShareUiListener;
import com.dalneno.videopaper.util.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.nostra13.universalimageloader.core.assist.FailReason;
import nordaria.common.ActivityLauncher;
import nordaria.common.ChannelInfo;
import nordaria.common.SharePlatform;
import nordaria.app.AppGlobals;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.sso.SsoManager;
import com.dalneno.corelib.util.ToastUtils;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity implements WbShareCallback {
    /** 分享类型 */
    public static final int SHARE_TYPE_WEIXIN = 1;
    /**
     * These values are read back by the switch in onCreate. 1 and 2 both go to shareToWeixin and
     * differ only in the isMoments flag; 3 and 4 likewise share shareToQq.
     */
    public static final int SHARE_TYPE_WEIXIN_MOMENTS = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QZONE = 4;
    public static final int SHARE_TYPE_WEIBO = 5;

    /** Intent参数 */
    public static final String INTENT_SHARE_TYPE = "SHARE_TYPE";
    /**
     * Extra keys shared by startShare, which writes them, and onCreate, which reads them. Renaming
     * a key on one side only would leave onCreate with its default values.
     */
    public static final String INTENT_SHARE_SHOW_TYPE = "SHARE_SHOW_TYPE";
    public static final String INTENT_SHARE_DESC = "SHARE_DESC";
    public static final String INTENT_SHARE_PREVIEW = "SHARE_PREVIEW";
    public static final String INTENT_SHARE_VIDEO_ID = "SHARE_VIDEO_ID";
    public static final String INTENT_SHARE_VIDEO_USER_NAME = "SHARE_VIDEO_USER_NAME";

    /** 分享API */
    private IWXAPI wxApi;
    /**
     * SDK clients created in initShareApis. Each stays null if its creation throws, because the
     * catch there only logs.
     */
    private Tencent tencent;
    /**
     * One listener serves both shareToQQ and shareToQzone. The only override shown here is
     * onError, which closes the activity.
     */
    private ShareUiListener qqShareListener;
    /**
     * Besides sending, this handler receives the Weibo result Intents in onNewIntent and reports
     * them through this activity's WbShareCallback methods.
     */
    private WbShareHandler weiboShare;

    /**
     * Copies of the launch extras, set once in onCreate and then read by the shareTo and send
     * methods and by getBaseUrl.
     */
    int shareType;
    int showType;
    String shareDesc;
    String sharePreview;
    String videoId;
    String videoUserName;

    /**
     * Created while the activity is constructed on the UI thread, so it posts to the main looper.
     * sendQqMessage uses it to post the QQ SDK call.
     */
    private Handler handler = new Handler();

    /**
     * Returns true once the launch call returns, and false if building or starting the Intent
     * threw; the exception is logged, not rethrown. Note the parameter order: showType comes
     * before shareType.
     */
    public static boolean startShare(Context context, int showType, int shareType, String desc, String preview,
                                     String videoId, String videoUserName) {
        try {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra(INTENT_SHARE_TYPE, shareType);
            intent.putExtra(INTENT_SHARE_SHOW_TYPE, showType);
            intent.putExtra(INTENT_SHARE_DESC, desc);
            intent.putExtra(INTENT_SHARE_PREVIEW, preview);
            intent.putExtra(INTENT_SHARE_VIDEO_ID, videoId);
            intent.putExtra(INTENT_SHARE_VIDEO_USER_NAME, videoUserName);
            ActivityLauncher.startActivity(context, intent);
            return true;
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The -1 default matches no case in the switch below, so a launch without a type starts no
        // share. A missing show type becomes 0, which falls to the generic branches everywhere.
        shareType = getIntent().getIntExtra(INTENT_SHARE_TYPE, -1);
        showType = getIntent().getIntExtra(INTENT_SHARE_SHOW_TYPE, 0);
        shareDesc = getIntent().getStringExtra(INTENT_SHARE_DESC);
        sharePreview = getIntent().getStringExtra(INTENT_SHARE_PREVIEW);
        videoId = getIntent().getStringExtra(INTENT_SHARE_VIDEO_ID);
        videoUserName = getIntent().getStringExtra(INTENT_SHARE_VIDEO_USER_NAME);

        // This must run before the dispatch, because every shareTo path and send method uses the
        // clients it creates.
        initShareApis();

        switch (shareType) {
            case SHARE_TYPE_WEIXIN:
                shareToWeixin(false);
                break;
            case SHARE_TYPE_WEIXIN_MOMENTS:
                shareToWeixin(true);
                break;
            case SHARE_TYPE_QQ:
                shareToQq(false);
                break;
            case SHARE_TYPE_QZONE:
                shareToQq(true);
                break;
            case SHARE_TYPE_WEIBO:
                shareToWeibo();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, the activity closes; nothing in data is inspected.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo share result comes back as a new Intent, and doResultIntent routes it to
        // onWbShareSuccess, onWbShareCancel or onWbShareFail. The null check covers the case where
        // initShareApis could not build the handler.
        if (weiboShare != null) {
            weiboShare.doResultIntent(intent, this);
        }
    }

    private void initShareApis() {
        // Each SDK is set up in its own try, so a failure in one client still lets the other two
        // be created. Throwable is caught, so Errors as well as Exceptions are only logged.
        try {
            // The WeChat app id depends on the channel: when ChannelInfo.isMiChannel is true, the
            // sso_login_wx_appid_mi string is used instead of sso_login_wx_appid.
            if (ChannelInfo.isMiChannel(getApplicationContext())) {
                wxApi = WXAPIFactory.createWXAPI(this, this.getString(R.string.sso_login_wx_appid_mi));
            } else {
                wxApi = WXAPIFactory.createWXAPI(this, this.getString(R.string.sso_login_wx_appid));
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        try {
            tencent = Tencent.createInstance(this.getString(R.string.sso_login_qq_appid), this);
            qqShareListener = new ShareUiListener() {
                @Override
                public void onError(UiError e) {
                    finish();
                }
            };
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        try {
            weiboShare = new WbShareHandler(this);
            // Registered once here, before any shareMessage call made in sendWeiboMessage.
            weiboShare.registerApp();
        }catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * When WeChat is missing, this shows a toast and finishes at once. Otherwise it loads
     * sharePreview through the image loader and passes the finished bitmap on to
     * sendWeixinMessage.
     */
    private void shareToWeixin(final boolean isMoments) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(
                    this,
                    "未安装微信，请先安装或选择其他分享方式",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final WXVideoObject video = new WXVideoObject();
            video.videoUrl = getBaseUrl() + videoId + ShareUtils.buildPkgFromParam(0);

            final WXMediaMessage msg = new WXMediaMessage(video);
            if (isMoments) {
                msg.title = ShareUtils.getRandomSlogan();
            } else {
                msg.title = "分享【"+videoUserName+"】的视频壁纸";
                msg.description = ShareUtils.getRandomSlogan();
            }

            ImageLoader.getInstance().loadImage(sharePreview, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    finish();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        if (bitmap != null) {
                            // The application context is used only for resource lookups in the
                            // send method. shareDesc goes in as its title argument.
                            sendWeixinMessage(getApplicationContext(), isMoments, shareDesc, videoId, videoUserName, bitmap);
                        }
                        // The activity finishes right after the send in every case, including a
                        // null bitmap, so this path never waits for a callback.
                        finish();
                    } catch (Exception e) {
                        finish();
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    finish();
                }
            });
        }

    }

    /**
     * isFiends true sends to Qzone and false to a QQ chat, matching the switch in onCreate. A
     * successful send does not finish here. The activity stays open until onActivityResult, the
     * listener's onError, or a failed or cancelled load closes it.
     */
    public void shareToQq(final boolean isFiends) {
        if (!ShareUtils.isQqInstalled(ShareActivity.this)) {
            ToastUtils.makeText(ShareActivity.this, "未安装QQ，请先安装或选择其他分享方式", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ImageLoader.getInstance().loadImage(sharePreview, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    finish();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            // The activity's handler is passed in so that the SDK call is posted
                            // to the main thread instead of being made from inside the loader
                            // callback.
                            sendQqMessage(isFiends, ShareActivity.this.getApplicationContext(), handler, shareDesc, videoId, videoUserName, bitmap);

                        } catch (Exception e) {
                            finish();
                            ErrorLogger.log(e);
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Same load-then-send flow as the QQ path. After sendWeiboMessage the activity waits for the
     * Weibo callbacks, which arrive through onNewIntent and each call finish.
     */
    private void shareToWeibo() {

        if (!SsoManager.isWeiboInstalled(this)) {
            ToastUtils.makeText(ShareActivity.this, "未安装微博，请先安装或选择其他分享方式", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ImageLoader.getInstance().loadImage(sharePreview, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    finish();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            sendWeiboMessage(getApplicationContext(), shareDesc, videoId, videoUserName, bitmap);
                        } catch (Exception e) {
                            finish();
                            ErrorLogger.log(e);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 微博分享回调
     */
    @Override
    public void onWbShareSuccess() {
        // Success ends the screen with no message, while cancel and failure below each show a
        // toast first.
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.makeText(this, this.getString(R.string.share_cancel),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.makeText(this, this.getString(R.string.share_failed),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the URL prefix that the video id is appended to, based on showType. The values 1, 3, 4
     * and 5 each map to their own ShareUtils field; every other value, including 0 and 6, gets
     * shareResUrl. Callers build links as prefix + videoId + platform suffix +
     * ShareUtils.buildPkgFromParam(0). For showType 6 the send methods skip this prefix and use
     * videoId itself as the base.
     */
    private String getBaseUrl() {
        String baseUrl = ShareUtils.shareResUrl;
        if (showType == 1) {
            baseUrl = ShareUtils.topicPageUrl;
        } else if (showType == 3) {
            baseUrl = ShareUtils.templateUrl;
        } else if (showType == 4) {
            baseUrl = ShareUtils.templateUrlFallback;
        } else if (showType == 5) {
            baseUrl = ShareUtils.modulePageUrl;
        }
        return baseUrl;
    }

    /**
     * Wraps the title in curly double quotes, replacing an empty or null title with
     * ShareUtils.getSloganWithName(userName). For example, the title Rain gives “Rain”.
     */
    private String buildQuotedTitle(String title, String userName) {
        return "“" + (TextUtils.isEmpty(title) ? ShareUtils.getSloganWithName(userName) : title) + "”";
    }

    /**
     * Builds and sends one WeChat video message. isMoments picks the timeline scene; otherwise the
     * message goes to a chat session. For the title, showType 3 and 4 use fixed string resources,
     * 6 uses the given title as is, and any other value quotes it through buildQuotedTitle. Only
     * the chat branch sets a description. Nothing is sent when preViewBitmap is null.
     */
    public void sendWeixinMessage(Context context, boolean isMoments, String title, String videoId, String videoUserName, Bitmap preViewBitmap) {
        WXVideoObject video = new WXVideoObject();
        final WXMediaMessage msg = new WXMediaMessage(video);

        if (isMoments) {
            // Each branch logs its own analytics event, plus a labelled event only when showType
            // is 6.
            Analytics.onEvent(AppGlobals.getContext(), 25280004);
            if (showType == 6) {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 50000002, R.string.invite_click_share_wx_moment);
            }
            if (showType == 3) {
                msg.title = context.getResources().getString(R.string.share_template_detail_title);
            } else if (showType == 4) {
                msg.title = context.getResources().getString(R.string.share_coolalbum_detail_title);
            } else if (showType == 6) {
                msg.title = title;
            } else {
                msg.title = buildQuotedTitle(title, videoUserName);
            }
            if (showType == 6) {
                // For showType 6, videoId already holds the full link, so only the platform suffix
                // and the package parameter are appended. With showType 1, for example, the URL
                // becomes topicPageUrl + videoId + the WX_CIRCLE value + buildPkgFromParam(0).
                video.videoUrl = videoId + SharePlatform.WX_CIRCLE.getValue() + ShareUtils.buildPkgFromParam(0);
            } else {
                video.videoUrl = getBaseUrl() + videoId + SharePlatform.WX_CIRCLE.getValue() + ShareUtils.buildPkgFromParam(0);
            }
        } else {
            Analytics.onEvent(AppGlobals.getContext(), 25280003);
            if (showType == 6) {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 50000002, R.string.invite_click_share_wx);
            }
            if (showType == 3) {
                msg.title = context.getResources().getString(R.string.share_template_detail_title);
            } else if (showType == 4) {
                msg.title = context.getResources().getString(R.string.share_coolalbum_detail_title);
            } else if (showType == 6) {
                msg.title = title;
            } else {
                msg.title = buildQuotedTitle(title, videoUserName);
            }
            // showType 1 and 5 share the topic description, 3 and 4 share the template
            // description, 6 uses the invite text, and all other values use the normal text.
            if (showType == 1 || showType == 5) {
                msg.description = context.getResources().getString(R.string.share_topic_detail_desc);
            } else if (showType == 3 || showType == 4) {
                msg.description = context.getResources().getString(R.string.share_template_detail_desc);
            } else if (showType == 6) {
                msg.description = context.getResources().getString(R.string.share_invite_friend_desc);
            } else {
                msg.description = context.getResources().getString(R.string.share_normal_detail_desc);
            }
            if (showType == 6) {
                video.videoUrl = videoId + SharePlatform.WX_FRIEND.getValue() + ShareUtils.buildPkgFromParam(0);
            } else {
                video.videoUrl = getBaseUrl() + videoId + SharePlatform.WX_FRIEND.getValue() + ShareUtils.buildPkgFromParam(0);
            }
        }
        if (preViewBitmap != null) {
            try {
                // The thumbnail goes through cropCenterSquare with 100, is saved as a JPEG with
                // 30, and is decoded back from that file before being turned into bytes. If the
                // save reports failure, the bundled logo_mini drawable becomes the thumbnail
                // instead.
                Bitmap thumbBmp = ShareUtils.cropCenterSquare(preViewBitmap, 100);
                String desSavePath = ShareUtils.createShareImageFile();
                if (ShareUtils.saveBitmapAsJpeg(thumbBmp, desSavePath, 30)) {
                    thumbBmp = BitmapFactory.decodeFile(desSavePath);
                    msg.thumbData = ShareUtils.bitmapToBytes(thumbBmp, true);
                } else {
                    msg.thumbData = ShareUtils.bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_mini), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.appendTimestamp("video");
                req.message = msg;
                if (isMoments) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // Any exception from the thumbnail work or the send is logged and swallowed. The
                // caller in shareToWeixin then finishes the activity anyway.
                wxApi.sendReq(req);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Saves the preview bitmap to a new share image file and gives the QQ SDK that file path, not
     * the bitmap. isFiends true builds a Qzone bundle, with req_type 1 and imageUrl as a list.
     * false builds a chat bundle, with imageUrl as a single string plus appName. The SDK call is
     * posted to handler, so this method returns before the share starts. A null bitmap sends
     * nothing.
     */
    public void sendQqMessage(boolean isFiends, final Context context, Handler handler, String title, String videoId, String videoUserName, Bitmap preViewBitmap) {
        try {
            if (preViewBitmap != null) {
                String desSavePath = ShareUtils.createShareImageFile();
                ShareUtils.saveBitmapAsJpeg(preViewBitmap, desSavePath, 30);
                final Bundle bundle = new Bundle();
                if (isFiends) {
                    /*
                        QQ空间
                     */
                    Analytics.onEvent(AppGlobals.getContext(), 25280002);
                    if (showType == 6) {
                        Analytics.onEventWithLabel(AppGlobals.getContext(), 50000002, R.string.invite_click_share_qq_zone);
                    }
                    bundle.putInt("req_type", 1);
                    // In the Qzone bundle, showType 1, 5 and the default put the description
                    // strings into the title slot. Only 3, 4 and 6 get a real title.
                    if (showType == 1 || showType == 5) {

                        bundle.putString("title", context.getString(R.string.share_topic_detail_desc));
                    } else if (showType == 3) {
                        bundle.putString("title", context.getString(R.string.share_template_detail_title));
                    } else if (showType == 4) {
                        bundle.putString("title", context.getString(R.string.share_coolalbum_detail_title));
                    } else if (showType == 6) {
                        bundle.putString("title", title);
                    } else {
                        bundle.putString("title", context.getString(R.string.share_normal_detail_desc));
                    }
                    if (showType == 6) {
                        bundle.putString("summary", context.getString(R.string.share_invite_friend_desc));
                        bundle.putString("targetUrl", videoId + SharePlatform.QQ_CIRCLE.getValue() + ShareUtils.buildPkgFromParam(0));
                    } else {
                        // Outside showType 6, the summary is the same link as targetUrl.
                        bundle.putString("summary", getBaseUrl() + videoId + SharePlatform.QQ_CIRCLE.getValue() + ShareUtils.buildPkgFromParam(0));
                        bundle.putString("targetUrl", getBaseUrl() + videoId + SharePlatform.QQ_CIRCLE.getValue() + ShareUtils.buildPkgFromParam(0));
                    }

                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(desSavePath);
                    bundle.putStringArrayList("imageUrl", imageUrls);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tencent.shareToQzone(ShareActivity.this,
                                    bundle, qqShareListener);
                        }
                    });
                } else {
                    /*
                        QQ
                     */
                    Analytics.onEvent(AppGlobals.getContext(), 25280001);
                    if (showType == 6) {
                        Analytics.onEventWithLabel(AppGlobals.getContext(), 50000002, R.string.invite_click_share_qq);
                    }
                    // The chat bundle uses the QQ_FRIEND suffix, while Qzone uses QQ_CIRCLE, so
                    // each platform gets its own link.
                    if (showType == 6) {
                        bundle.putString("targetUrl", videoId + SharePlatform.QQ_FRIEND.getValue() + ShareUtils.buildPkgFromParam(0));
                    } else {
                        bundle.putString("targetUrl", getBaseUrl() + videoId + SharePlatform.QQ_FRIEND.getValue() + ShareUtils.buildPkgFromParam(0));
                    }
                    // The chat title follows the same rules as the WeChat title, including
                    // buildQuotedTitle for the generic case.
                    if (showType == 3) {
                        bundle.putString("title", context.getString(R.string.share_template_detail_title));
                    } else if (showType == 4) {
                        bundle.putString("title", context.getString(R.string.share_coolalbum_detail_title));
                    } else if (showType == 6) {
                        bundle.putString("title", title);
                    } else {
                        bundle.putString("title", buildQuotedTitle(title, videoUserName));
                    }
                    if (showType == 1 || showType == 5) {
                        bundle.putString("summary",
                                context.getString(R.string.share_topic_detail_desc));
                    } else if (showType == 3 || showType == 4) {
                        bundle.putString("summary",
                                context.getString(R.string.share_template_detail_desc));
                    } else if (showType == 6) {
                        bundle.putString("summary",
                                context.getString(R.string.share_invite_friend_desc));
                    } else {
                        bundle.putString("summary",
                                context.getString(R.string.share_normal_detail_desc));
                    }
                    // Chat shares take imageUrl as a plain path string, while the Qzone bundle
                    // above takes a list.
                    bundle.putString("imageUrl", desSavePath);
                    bundle.putString("appName",
                            context.getString(R.string.app_name));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tencent.shareToQQ(ShareActivity.this, bundle, qqShareListener);
                        }
                    });
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sends one Weibo message made of the preview image and a text holding a caption, a blank line
     * and the share link. The bitmap is written to a file and decoded back before being attached.
     * showType picks the caption: 1 and 5 use the topic text, 3 and 4 their title strings, 6 the
     * given title plus the invite text with videoId as the full link, and any other value the
     * normal text.
     */
    public void sendWeiboMessage(Context context, String title, String videoId, String videoUserName, Bitmap preViewBitmap) {
        try {
            if (preViewBitmap != null) {
                Analytics.onEvent(AppGlobals.getContext(), 25280005);
                if (showType == 6) {
                    Analytics.onEventWithLabel(AppGlobals.getContext(), 50000002, R.string.invite_click_share_wb);
                }
                String desSavePath = ShareUtils.createShareImageFile();
                ShareUtils.saveBitmapAsJpeg(preViewBitmap, desSavePath, 30);
                Bitmap bitmap = BitmapFactory.decodeFile(desSavePath);
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;

                TextObject textObject = new TextObject();
                if (showType == 1 || showType == 5) {
                    textObject.text = context.getString(R.string.share_topic_detail_desc) + "\n\n"
                            + getBaseUrl() + videoId + SharePlatform.WB_SINA.getValue() + ShareUtils.buildPkgFromParam(0);
                } else if (showType == 3) {
                    textObject.text = context.getString(R.string.share_template_detail_title) + "\n\n"
                            + getBaseUrl() + videoId + SharePlatform.WB_SINA.getValue() + ShareUtils.buildPkgFromParam(0);
                } else if (showType == 4) {
                    textObject.text = context.getString(R.string.share_coolalbum_detail_title) + "\n\n"
                            + getBaseUrl() + videoId + SharePlatform.WB_SINA.getValue() + ShareUtils.buildPkgFromParam(0);
                } else if (showType == 6) {
                    textObject.text = title + "\n" +
                            context.getString(R.string.share_invite_friend_desc) + "\n\n"
                            + videoId + SharePlatform.WB_SINA.getValue() + ShareUtils.buildPkgFromParam(0);
                } else {
                    textObject.text = context.getString(R.string.share_normal_detail_desc) + "\n\n"
                            + getBaseUrl() + videoId + SharePlatform.WB_SINA.getValue() + ShareUtils.buildPkgFromParam(0);
                }
                weiboMessage.textObject = textObject;
                // 发送消息到微博
                weiboShare.shareMessage(weiboMessage, false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
