/*
 * Gates entry to the video recorder: a caller starts this activity through startRecord or
 * startRecordWithParam with a source type and an optional RecordParam, and it finishes itself on
 * every path. onCreate rejects or redirects while a video edit is in progress, logs the source,
 * then runs requestUserInfo, which queries AccessFlags on a TaskExecutor thread and delivers the
 * result on the main thread. From that callback the flow either stops, opens login, or calls
 * startRecording. startRecording launches RecorderActivity once camera, audio and storage
 * permissions are held, otherwise it requests them and resumes from onRequestPermissionsResult.
 * progressDialog, waitingForLogin and requesting are shared by these steps.
 */
package com.dalneno.videopaper.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.model.AccessFlags;
import com.dalneno.videopaper.publish.activity.PublishSelectActivity;

import nordaria.api4.BusinessApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.PermissionUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.permission2.PermissionChecker;
import nordaria.presenter3.DataCallback;
import nordaria.presenter3.EmptyCallback;
import nordaria.session.LoginHelper;

/**
 * 打开录制
 * <p>
 */
public class StartRecordActivity extends BaseActivity {

    /**
     * Values sent as the "type" extra; each type from 2 to 8 logs its own analytics label, while 1
     * and any unknown value log "topr".
     */
    public static final int TYPE_ACTION_BAR = 1;//底部tabbar
    public static final int TYPE_SLIDE_MENU = 2;//侧边栏
    public static final int TYPE_3RD_APP_CALL = 3;//第三方应用
    public static final int TYPE_SEARCH_EMPTY_GUIDE = 4;//搜索空列表
    public static final int TYPE_TOPIC = 5;//话题
    public static final int TYPE_TALKMOMENT = 6;//话唠精彩瞬间
    public static final int TYPE_MINE = 7;//我的小视频
    public static final int TYPE_VIDEO_MUSIC = 8;//视频音乐

    private LoadingDialog progressDialog;
    private PermissionChecker permissionHelper;
    /**
     * Replaced in onCreate by the "type" extra, which falls back to the same default.
     */
    int type = TYPE_ACTION_BAR;

    /**
     * Null when launched through startRecord; passed unchanged to RecorderActivity.start.
     */
    RecordParam recordParam;

    public static void startRecord(Context context, int type) {
        startRecordWithParam(context, type, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context launch it; a null param is stored as a
     * null extra and read back as null in onCreate.
     */
    public static void startRecordWithParam(Context context, int type, RecordParam param) {
        Intent intent = new Intent(context, StartRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("record_param", param);
        ActivityLauncher.startActivityNewTask(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown from the callback's onStart and dismissed on success, on error or in onDestroy.
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(true);

        type = getIntent().getIntExtra("type", TYPE_ACTION_BAR);
        recordParam = getIntent().getParcelableExtra("record_param");

        // While an edit is in progress the slide menu entry opens the publish selector and the
        // other sources only get a toast; both finish before any analytics or network request.
        if (VideoEditActivity.isEditing()) {
            if (type == TYPE_SLIDE_MENU) {
                PublishSelectActivity.launch(this, 0);
            } else {
                ToastUtil2.show(this, R.string.maker_disable_record);
            }
            finish();
            return;
        }

        if (type == TYPE_SLIDE_MENU) {
            Analytics.onEvent(this, 11001007, "sidebar");
        } else if (type == TYPE_3RD_APP_CALL) {
            Analytics.onEvent(this, 11001007, "3rd");
        } else if (type == TYPE_SEARCH_EMPTY_GUIDE) {
            Analytics.onEvent(this, 11001007, "search");
        } else if (type == TYPE_TOPIC) {
            Analytics.onEvent(this, 11001007, "topic");
        } else if (type == TYPE_TALKMOMENT) {
            Analytics.onEvent(this, 11001007, "moment");
        } else if (type == TYPE_MINE) {
            Analytics.onEvent(this, 11001007, "mine");
        } else if(type == TYPE_VIDEO_MUSIC) {
            Analytics.onEvent(this, 11001007, "video_music");
        } else {
            Analytics.onEvent(this, 11001007, "topr");
        }

        // requestUserInfo calls onStart synchronously, so the dialog shows at once, and later
        // delivers onSuccess or onError on the main thread.
        requestUserInfo(new EmptyCallback<AccessFlags>() {
            @Override
            public void onSuccess(AccessFlags data) {
                super.onSuccess(data);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Null data, which comes from an empty result list, counts as flag 8 not set, so
                // the flow goes on.
                boolean topicBannedWords = (null != data && data.isEnabled(8));
                if (topicBannedWords) {
                    ToastUtil2.show(AppGlobals.getAppContext(), R.string.topic_banned_words);
                    finish();
                    return;
                }

                AppGlobals.getAppContext();
                //已经登录， 通知更新我的视频
                if (LoginManager.getInstance().hasUserInfo()) {
                    MainActivity.loadUserAccount(StartRecordActivity.this, null);
                    startRecording();
                } else {
                    //非网络状态下不提示登录，未登录情况下引导到登录页
                    if (!NetworkUtils.isNetworkAvailable(StartRecordActivity.this)) {
                        ToastUtil2.show(StartRecordActivity.this, getString(R.string.personal_center_no_network));
                        finish();
                        return;
                    }

                    // Set before opening login so that onResume finishes this activity when the
                    // user comes back; the listener clears it after handling the result.
                    waitingForLogin = true;
                    LoginHelper.loginWithListener(StartRecordActivity.this, new LoginHelper.LoginListener(StartRecordActivity.this) {
                        @Override
                        public void onLoginResult(int requestCode, int resultCode) {
                            super.onLoginResult(requestCode, resultCode);
                            // Request code 0 continues to recording and 1 finishes; any other code
                            // only clears waitingForLogin.
                            switch (requestCode) {
                                case 0:
                                    MainActivity.loadUserAccount(StartRecordActivity.this, null);
                                    startRecording();
                                    break;
                                case 1:
                                    finish();
                                    break;
                            }
                            waitingForLogin = false;
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                if (NetworkUtils.isNetworkAvailable(StartRecordActivity.this)) {
                    ToastUtil2.show(StartRecordActivity.this, R.string.maker_login_fail);
                } else {
                    ToastUtil2.show(StartRecordActivity.this, R.string.frame_viewfacotry_net_break_text);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Checked so a second onStart does not show the dialog again.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * All three permissions must be held; otherwise a PermissionChecker is created and kept in the
     * field so onResume and onRequestPermissionsResult can check it again.
     */
    private void startRecording() {
        //检查视频录制相关权限
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)
                && PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                && PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //录制界面入口
            Log.i("llbeing", "checkPermission:" + type);
            // talkMomentMode is static, so it is set for every launch, including back to false,
            // and a value from an earlier launch does not carry over.
            if (type == TYPE_TALKMOMENT) {
                VideoLibConfig.talkMomentMode = true;
            } else {
                VideoLibConfig.talkMomentMode = false;
            }
            // Only the topic source sets recordMode; other sources leave whatever value
            // RecorderActivity.recordMode already holds.
            if (type == TYPE_TOPIC) {
                RecorderActivity.recordMode = RecorderActivity.MODE_TOPIC;
            }
            // Started with the application context, and this activity finishes right after.
            RecorderActivity.start(AppGlobals.getAppContext(), 0, 0, recordParam);
            finish();
        } else {
            //申请录制所需权限
            permissionHelper = new PermissionChecker(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
            permissionHelper.requestPermissions();
        }
    }

    /**
     * True only while the login page opened by this activity is pending.
     */
    private boolean waitingForLogin = false;

    @Override
    protected void onResume() {
        super.onResume();
        //权限检查
        if (permissionHelper != null && Build.VERSION.SDK_INT >= 23) {
            if (!permissionHelper.isAllGranted()) {
                permissionHelper.requestPermissions();
            }
        }

        //从登录页退出需要关闭当前页
        if (waitingForLogin) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded first so the checker updates its grant state before isAllGranted is read.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionHelper.getRequestCode()) {
            // If any permission is still denied nothing happens here; the next onResume asks
            // again.
            if (permissionHelper.isAllGranted())  //用户同意权限
            {
                startRecording();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed so the dialog's window is not left attached after the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Set on the calling thread and cleared on the main thread by a delayed task, so it is
     * volatile.
     */
    private volatile boolean requesting = false;
    public void requestUserInfo(final DataCallback<AccessFlags> callback) {
        // A null callback or a request still in flight or in its cool-down returns without calling
        // any callback method, not even onStart.
        if (callback == null || requesting) {
            return;
        }

        requesting = true;
        callback.onStart();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a TaskExecutor thread; the local uid is turned into a String by
                // concatenation with "".
                final ListResult<AccessFlags> result = BusinessApi.queryPowerUsers(8, LoginManager.getInstance().getLocalUid(AppGlobals.getContext()) + "");
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result gives onError(-1); an unsuccessful page info gives onError
                        // with its own error code.
                        if (result == null || !result.getPageInfo().isSuccess()) {
                            if (callback != null) {
                                callback.onError(result == null ? -1 : result.getPageInfo().getErrorCode());
                            }
                        } else {
                            AccessFlags accessFlags = null;
                            // Only the first item is used; an empty list yields onSuccess(null).
                            if (!result.items.isEmpty()) {
                                accessFlags = result.items.get(0);
                            }
                            if (callback != null) {
                                callback.onSuccess(accessFlags);
                            }
                        }
                        // requesting clears 1200 ms after the callback is delivered; for example a
                        // second call 500 ms after delivery is dropped, while one at 1300 ms runs.
                        AppGlobals.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                            }
                        }, 1200);
                    }
                });
            }
        });
    }
}
