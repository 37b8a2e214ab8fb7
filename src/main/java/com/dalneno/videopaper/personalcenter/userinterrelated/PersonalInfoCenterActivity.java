/*
 * Shows and edits the logged-in user's profile: head image, nickname, sex, QQ number, web address,
 * birthday, region and signature, each tied to a field of the ResourceInfo held by LoginManager.
 * onCreate builds every dialog first, then finds the rows and wires the clicks, and ends with
 * switchState(DISPLAY), which fills rows and editors from that user object. Each edit follows one
 * pattern: switchState(UPDATE) shows the progress dialog, and a task on AsyncExecutor writes the
 * new value into the shared user object and saves it through LoginManager. Most handlers put the
 * old value back on failure, and a Runnable posted to handler updates the row and returns to
 * DISPLAY. The head image goes from camera or gallery to a PNG copy in the cache directory, then
 * through a crop activity, and is uploaded in uploadCustomHead.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.crop.HeadImageChooseDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.PutForwardActivity;
import com.dalneno.videopaper.nickname.WingEffectListActivity;
import com.dalneno.videopaper.widget.date.DateWheelPicker;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.DisplayUtil;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;
import nordaria.personal.AvatarCache;
import nordaria.personal.BitmapUtil;
import nordaria.city.CityInfo;
import nordaria.resource.ResourceInfo;
import com.dalneno.corelib.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements View.OnClickListener itself so every settings row and the signature save button share
 * one onClick, which branches on the clicked view.
 */
public class PersonalInfoCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头像大小200 x 200
     */
    public static final int UPLOAD_IMAGE_SIZE = 200;
    /**
     * 头像图片的缓存位置
     */
    public static final String PERSONALCENTER_CAPTURE_PATH = AppConfig.CACHES_USER_INFO;
    /**
     * [LoginManager.BASE_DIR] capture saved path
     */
    public static final String CAPTURE_IMAGE_FILE = "personal_head_img_capture.png";
    /**
     * [PERSONALCENTER_CAPTURE_PATH] image saved before crop
     */
    public static final String CUSTOM_IMAGE_FILE = "personal_head_img_custom.png";

    /**
     * onActivityResult routes results by these codes: the first two feed saveAndCropImage, and the
     * third marks a finished crop that is then uploaded.
     */
    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQUEST_PICK_PHOTO = 1002;
    public static final int REQUEST_CUSTOM_PHOTO = 1003;

    /**
     * Created when the activity is constructed, which happens on the main thread, so Runnables
     * posted to it run on the UI thread. Background tasks use it to hand results back, and it is
     * also passed into the LoginManager save calls.
     */
    Handler handler = new Handler();
    //个人头像缓存
    Bitmap headBitmap;
    private boolean openedFromPutForward = false;

    /**
     * The screen states handled by switchState; only DISPLAY reloads the rows from the user
     * object.
     */
    enum ViewState {
        DISPLAY,
        UPDATE,
        NETERROR
    }

    View loadingView;
    NetErrorAndSettingView netErrorView;
    View contentLayout;
    //个人信息

    PersonalCenterSettingsItem headItem;
    /**
     * Settings rows found in bindViews; onClick matches the clicked view against them by identity,
     * not by id.
     */
    PersonalCenterSettingsItem nicknameItem;
    PersonalCenterSettingsItem videoIdItem;
    PersonalCenterSettingsItem sexItem;
    PersonalCenterSettingsItem qqItem;
    PersonalCenterSettingsItem netAddressItem;
    PersonalCenterSettingsItem birthdayItem;
    PersonalCenterSettingsItem addressItem;

    /**
     * Created anew in initBirthdayPicker, which runs from fillEditors on every
     * switchState(DISPLAY), so each screen refresh replaces the previous picker.
     */
    DateWheelPicker datePicker;

    HeadImageChooseDialog cropDialog;

    /**
     * Dialogs and their editors are created once in initDialogs, and fillEditors writes the
     * current values into the editors each time the screen returns to DISPLAY.
     */
    Dialog nicknameDialog;
    EditText nicknameEdit;
    TextView nicknameGuide;
    Dialog qqDialog;
    EditText qqEdit;
    Dialog netAddressDialog;
    EditText netAddressEdit;
    Dialog addressDialog;
    CityInfoListView cityListView;
    Dialog sexDialog;
    EditText signEditText;
    TextView signSaveTextView;
    RadioButton boyRadio;
    RadioButton girlRadio;

    /**
     * Assigned a LoadingDialog in initDialogs, which has to run before any switchState call
     * because both the UPDATE and DISPLAY branches use it.
     */
    ProgressDialog progressDialog;

    /**
     * Set by the city list callback and read by the background save that the callback starts.
     */
    CityInfo selectedProvince;
    CityInfo selectedCity;

    /**
     * Decodes the image at sourceUri and writes it as a full-quality PNG to CUSTOM_IMAGE_FILE in
     * the cache directory, creating the directory when it is missing. It then starts the crop
     * activity on that file with REQUEST_CUSTOM_PHOTO. The crop output URI is the same file as its
     * source, so the cropped result overwrites the copy that uploadCustomHead later decodes. Any
     * failure while decoding or writing is logged, and no crop is started.
     */
    public static void saveAndCropImage(Activity activity, Uri sourceUri) {
        Uri output = null;
        try {
            Bitmap image = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), sourceUri);
            File f = new File(PERSONALCENTER_CAPTURE_PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The file path is built by plain concatenation, so PERSONALCENTER_CAPTURE_PATH has to
            // end with a separator for the file to land inside the directory created above.
            FileOutputStream out = new FileOutputStream(PERSONALCENTER_CAPTURE_PATH + CUSTOM_IMAGE_FILE);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            output = Uri.fromFile(new File(PERSONALCENTER_CAPTURE_PATH + CUSTOM_IMAGE_FILE));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }

        // Both the crop size and the output use the 200 pixel constant, and the output is the same
        // URI that is set as the source on the next lines.
        CropImageIntentBuilder cropAction = new CropImageIntentBuilder(UPLOAD_IMAGE_SIZE, UPLOAD_IMAGE_SIZE, output);
        cropAction.setOutlineColor(0xFF03A9F4);
        cropAction.setSourceImage(output);
        Intent intent = cropAction.getIntent(activity);
        activity.startActivityForResult(intent, REQUEST_CUSTOM_PHOTO);
    }

    @Override
    public boolean shouldTintStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_center);
        initViews();
        Analytics.onEvent(this, 11001005);
        Analytics.onEventWithLabel(AppGlobals.getContext(), 32980002, R.string.into_edit_my_info_pv);
    }

    /**
     * A camera result is accepted for any result code except cancel, and it is read from
     * CAPTURE_IMAGE_FILE under LoginManager.BASE_DIR rather than from the returned intent. A
     * gallery result needs a data URI and is otherwise ignored. A crop result starts the upload
     * only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode != Activity.RESULT_CANCELED) {
                saveAndCropImage(PersonalInfoCenterActivity.this, Uri.fromFile(new File(LoginManager.BASE_DIR, CAPTURE_IMAGE_FILE)));
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (data == null || data.getData() == null) return;

            saveAndCropImage(PersonalInfoCenterActivity.this, data.getData());
        } else if (requestCode == REQUEST_CUSTOM_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                uploadCustomHead();
            }
        }
    }

    /**
     * Dismisses the head chooser and shows the progress dialog. On a background thread it decodes
     * the cropped file with a 200 by 200 bound, passes the bitmap through BitmapUtil.scaleBitmap
     * at that size and uploads it. The returned URL is stored in user.version and saved. On the
     * main thread a non-null result replaces headBitmap and the head row. An update event is
     * posted and the screen returns to DISPLAY whether the upload worked or not.
     */
    public void uploadCustomHead() {
        cropDialog.dismiss();
        switchState(ViewState.UPDATE);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //获取用户信息
                ResourceInfo user = LoginManager.getInstance().getUserInfo();
                // Stays null when decoding returns nothing or throws, which skips the upload and
                // leaves the current head image on screen.
                Bitmap resultBmp = null;

                try {
                    //获取指定尺寸的图片
                    resultBmp = BitmapUtil.decodeFile(PERSONALCENTER_CAPTURE_PATH + CUSTOM_IMAGE_FILE, UPLOAD_IMAGE_SIZE, UPLOAD_IMAGE_SIZE);
                    if (null != resultBmp) {
                        resultBmp = BitmapUtil.scaleBitmap(resultBmp, UPLOAD_IMAGE_SIZE, UPLOAD_IMAGE_SIZE);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                if (null != resultBmp) {
                    //上传头像到服务器，返回头像地址
                    String headUrl = LoginManager.getInstance().uploadAvatar(PersonalInfoCenterActivity.this,handler,resultBmp,"png");
                    // An empty URL or a missing user skips the profile save, but the decoded
                    // bitmap is still non-null and is shown on the main thread.
                    if (!TextUtils.isEmpty(headUrl) && null != user) {
                        String lastHeadUrl = user.version;
                        user.version = headUrl;
                        //更新用户数据，失败时恢复原头像地址
                        if (!LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this,handler)) {
                            user.version = lastHeadUrl;
                            // Clearing the bitmap stops the main-thread step from replacing the
                            // shown head image after the profile save failed.
                            resultBmp = null;
                        }
                        //缓存头像数据
                        AvatarCache.saveAvatar(user.createTime, resultBmp);
                    }
                }

                // Copied into a final local so the posted Runnable can capture it.
                final Bitmap result = resultBmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != result) {
                            //释放旧的头像位图
                            BitmapUtil.recycle(headBitmap);
                            //新的头像数据
                            headBitmap = result;
                            // The corner radius passed here is 200, the same value as
                            // UPLOAD_IMAGE_SIZE.
                            headItem.setContentImgBitmap(BitmapUtil.toRoundCorner(headBitmap, 200.0F));
                        }
                        // Posted after every upload attempt, so listeners refresh from the user
                        // object even when nothing changed.
                        EventBus.getInstance().post("event_userinfo_update", null);
                        switchState(ViewState.DISPLAY);
                    }
                });
            }
        });
    }

    /**
     * Releases the city list cache and the held head bitmap. cityListView is set by initDialogs,
     * which runs in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityListView.clearCache();
        //释放头像位图
        BitmapUtil.recycle(headBitmap);
    }

    /**
     * The order matters. initDialogs creates the editor views that fillEditors writes to, and
     * bindListeners ends with switchState(DISPLAY), which needs the rows that bindViews looks up.
     */
    public void initViews() {
        initDialogs();
        bindViews();
        bindListeners();
    }

    /**
     * Reports RESULT_OK to the caller, as the back button set up in bindViews also does.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    public void bindViews() {
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                finish();
            }
        });

        contentLayout = findViewById(R.id.contentLy);
        headItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_head);
        nicknameItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_nick);
        videoIdItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_video_id);
        sexItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_sex);
        qqItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_qq);
        netAddressItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_net_address);
        birthdayItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_birthday);
        addressItem = (PersonalCenterSettingsItem) findViewById(R.id.personal_info_address);
        loadingView = findViewById(R.id.loading);
        netErrorView = (NetErrorAndSettingView) findViewById(R.id.neterror_layout);
        netErrorView.setRefeshClickListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        signSaveTextView = (TextView)findViewById(R.id.personal_info_sign_savebtn);
        signEditText = (EditText)findViewById(R.id.personal_info_sign_edittext);

        openedFromPutForward = getIntent().getBooleanExtra(PutForwardActivity.EXTRA_FROM_PUT_FORWARD,false);
        // The QQ row is shown only when the stored setting allows editing it.
        if (SettingsStore.getInstance(this).isQqEditEnabled()) {
            qqItem.setVisibility(View.VISIBLE);
        }else{
            qqItem.setVisibility(View.GONE);
        }
    }

    /**
     * Besides wiring the clicks and titles, this decides which rows are visible. It then makes the
     * first switchState(DISPLAY) call, which fills the whole screen.
     */
    public void bindListeners() {
        headItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        videoIdItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        netAddressItem.setOnClickListener(this);
        signSaveTextView.setOnClickListener(this);

        headItem.setTitle(getString(R.string.personal_setting_info_head));
        nicknameItem.setTitle(getString(R.string.personal_setting_info_nickname));
        // The video ID title is a format string filled with the app name.
        String tip = getString(R.string.personal_setting_info_video_id, getResources().getString(R.string.app_name));
        videoIdItem.setTitle(tip);

        sexItem.setTitle(getString(R.string.personal_setting_info_sex));
        qqItem.setTitle(getString(R.string.activit_user_info_qq_title));
        netAddressItem.setTitle(getString(R.string.personal_setting_info_net_address));
        birthdayItem.setTitle(getString(R.string.personal_setting_info_birthday));
        addressItem.setTitle(getString(R.string.personal_setting_info_address));

        // Only the video ID row, whose title carries the app name, gets 8 ems; every other row
        // gets 3.
        headItem.setTitleEms(3);
        nicknameItem.setTitleEms(3);
        videoIdItem.setTitleEms(8);
        sexItem.setTitleEms(3);
        qqItem.setTitleEms(3);
        netAddressItem.setTitleEms(3);
        birthdayItem.setTitleEms(3);
        addressItem.setTitleEms(3);

        // Sex and birthday rows are hidden at every start, though their dialogs, picker and click
        // branches are still built.
        sexItem.setVisibility(View.GONE);
        birthdayItem.setVisibility(View.GONE);
        boolean isWeb = SettingsStore.getInstance(this).isWebEnabled();
        boolean isPublic = SettingsStore.getInstance(this).isPublicEnabled();
        // The web address row appears when either the web setting or the public setting is on.
        if (isWeb || isPublic) {
            netAddressItem.setVisibility(View.VISIBLE);
        } else {
            netAddressItem.setVisibility(View.GONE);
        }
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        if (null != user) {
            // The video ID row shows user.createTime as text. No branch in onClick handles it, so
            // it cannot be edited here.
            videoIdItem.setContent(user.createTime+"");
            netAddressItem.setContent(user.localPath);
            // With both settings off, a stored web address is cleared on the user object and the
            // profile is saved in the background. The result of that save is not checked, and no
            // progress dialog is shown.
            if (!isWeb && !isPublic && !TextUtils.isEmpty(user.localPath)) {
                user.localPath = "";
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this,handler);
                    }
                });
            }
        }
        switchState(ViewState.DISPLAY);
    }

    /**
     * Dispatches on the clicked view by identity. The video ID row has no branch, so clicking it
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == headItem) {
            cropDialog.show();
        } else if (v == nicknameItem) {
            Analytics.onEventWithLabel(AppGlobals.getContext(), 32980002, R.string.into_edit_my_info_click_nick_custom);
            nicknameDialog.show();
        } else if (v == sexItem) {
            sexDialog.show();
        } else if (v == qqItem) {
            qqDialog.show();
        } else if (v == netAddressItem) {
            netAddressDialog.show();
        } else if (v == birthdayItem) {
            // The picker is rebuilt on each refresh, so its options are applied right before
            // showing it. The maximum is 2100, 1, 1, the minimum 1940, 1, 1 and the default 2000,
            // 1, 1, and the text size is 10 dip converted to pixels.
            if(datePicker != null){
                datePicker.setCyclic(true);
                datePicker.setEditDisabled(true);

                datePicker.setTextSize(DisplayUtil.dipToPx(PersonalInfoCenterActivity.this, 10.0F));
                datePicker.setMaxDate(2100, 1, 1);
                datePicker.setMinDate(1940, 1, 1);
                datePicker.setDefaultDate(2000, 1, 1);

                datePicker.setLabelVisible(false);
                datePicker.show();
            }
        } else if (v == addressItem) {
            // The province list is reloaded each time before the dialog opens.
            cityListView.loadProvinces();
            addressDialog.show();
        } else if (v == signSaveTextView) {

            // An empty signature only shows a toast and starts no save. This save shows no
            // progress dialog; its result is reported only by the toast posted back through
            // handler.
            final String str = signEditText.getText().toString();
            if(TextUtils.isEmpty(str)){
                ToastUtil2.show(this,"签名不能为空!");
            }else{
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The text starts as the failure message and becomes the success message
                        // only if no exception is thrown and the save succeeds. A null user info
                        // throws inside the try, so the failure message is kept.
                        final StringBuffer buffer = new StringBuffer("签名保存失败");
                        try{
                            LoginManager loginManager = LoginManager.getInstance();
                            ResourceInfo info = loginManager.getUserInfo();
                            String oldSign = info.thumbUrl;
                            info.thumbUrl = str;
                            // thumbUrl is set before the save and put back when the save fails, so
                            // a failed save leaves the old signature in the user object.
                            if (loginManager.updateUserInfo(PersonalInfoCenterActivity.this,handler)) {
                                buffer.delete(0,buffer.length());
                                buffer.append("签名保存成功!");
                            } else {
                                info.thumbUrl = oldSign;
                            }
                        }catch (Exception e){
                            ErrorLogger.log(e);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(PersonalInfoCenterActivity.this,buffer.toString());
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * DISPLAY reloads every row and editor from the user object and hides the progress dialog.
     * UPDATE keeps the content visible under the progress dialog. NETERROR swaps the content for
     * the error view and leaves the progress dialog as it is.
     */
    public void switchState(ViewState state) {
        switch (state) {
            case DISPLAY:
                // showUserInfo runs before the visibility changes, so every return to DISPLAY also
                // goes through fillEditors and rebuilds the date picker.
                showUserInfo();
                loadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                break;
            case UPDATE:
                progressDialog.show();
                loadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case NETERROR:
                loadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the user's values into the dialog editors so each dialog opens showing the current
     * value, with the cursor moved to the end of the text. With no user only the date picker is
     * rebuilt.
     */
    private void fillEditors() {
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        if (null != user) {
            nicknameEdit.setText(user.name);
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            int type = user.type;
            // Checking a radio here fires onSexChecked, which acts only while the sex dialog is
            // showing, so a refresh does not start a save. Codes other than 1 and 2 leave both
            // radios as they were.
            if (type == 1) {
                boyRadio.setChecked(true);
            } else if (type == 2) {
                girlRadio.setChecked(true);
            }

            // An empty signature leaves whatever text the editor already holds.
            if(!TextUtils.isEmpty(user.thumbUrl)){
                signEditText.setText(user.thumbUrl);
                signEditText.setSelection(user.thumbUrl.length());
            }

            netAddressEdit.setText(user.localPath);
            netAddressEdit.setSelection(netAddressEdit.getText().toString().length());

            showNicknameGuide(user.name, nicknameGuide);
        }
        initBirthdayPicker();
    }

    /**
     * The progress dialog is created first because the save handlers in the other dialogs call
     * switchState, which uses it.
     */
    public void initDialogs() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.personal_center_update));

        cropDialog = new HeadImageChooseDialog(this);

        initNicknameDialog();
        initSexDialog();
        initQqDialog();
        initNetAddressDialog();
        initAddressDialog();
    }

    /**
     * Builds the nickname dialog from the shared edit layout and keeps its editor and guide text
     * view in fields for fillEditors and showNicknameGuide. Cancel only dismisses the dialog.
     */
    private void initNicknameDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.personal_setting_info_nickname));
        LayoutInflater inflater = getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_content_edit, null);
        nicknameEdit = (EditText) contentView.findViewById(R.id.edittxt);
        nicknameGuide = (TextView) contentView.findViewById(R.id.tv_nickname_guide);
        builder.setView(contentView);

        builder.setPositiveButton(R.string.personal_setting_info_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String nickname = nicknameEdit.getText().toString();
                final ResourceInfo info = LoginManager.getInstance().getUserInfo();
                // An unchanged name only closes the dialog and sends no request. On success,
                // info.name is updated on the main thread after the save. The new name goes to
                // updateNickname directly instead of through the user object.
                if (null == info || info.name.equals(nickname)) {
                    nicknameDialog.dismiss();
                } else {
                    switchState(ViewState.UPDATE);
                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean saveSuccess = LoginManager.getInstance().updateNickname(PersonalInfoCenterActivity.this, handler, nickname);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (saveSuccess) {
                                        info.name = nickname;
                                        nicknameItem.setContent(nickname);
                                    }
                                    // These two steps run whether the save succeeded or not. After
                                    // a failure DISPLAY reloads the row from info.name, which
                                    // still holds the old name.
                                    EventBus.getInstance().post("event_userinfo_update", null);
                                    switchState(ViewState.DISPLAY);
                                }
                            });
                        }
                    });

                }
            }
        });

        builder.setNegativeButton(R.string.personal_setting_info_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != nicknameDialog) {
                    nicknameDialog.dismiss();
                }
            }
        });

        nicknameDialog = builder.create();
    }

    /**
     * Shows a clickable hint under the nickname editor, but only for a non-empty name. The name is
     * cut to its first five characters and wrapped in fixed characters; a seven-character name,
     * for example, keeps only its first five. A tap logs an event and opens
     * WingEffectListActivity. For a null or empty name the guide view is left untouched and keeps
     * whatever visibility it had.
     */
    private void showNicknameGuide(String nickname, final TextView nicknameGuide) {
        if (nickname != null && !TextUtils.isEmpty(nickname)) {
            if (nickname.length() > 5) {
                nickname = nickname.substring(0, 5);
            }
            nicknameGuide.setVisibility(View.VISIBLE);
            String nickName = String.format("\u219c\u2619%s\u2767\u219d", nickname);
            // The wrapped name fills the guide string resource, which takes one string argument.
            nicknameGuide.setText(String.format(getString(R.string.personal_center_nickname_guide), nickName));
            nicknameGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEventWithLabel(AppGlobals.getContext(), 32980002, R.string.into_edit_my_info_click_nick_custom);
                    WingEffectListActivity.start(PersonalInfoCenterActivity.this);
                }
            });
        }
    }

    /**
     * Builds the QQ dialog from the same edit layout with a numeric input type. Confirm compares
     * the entry with info.md5, and an equal value or a missing user only closes the dialog.
     * Otherwise the entry is written to info.md5 in the background, saved through updateUserInfo
     * and put back on failure. The row shows the new value only after a successful save.
     */
    private void initQqDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.activit_user_info_qq_title));
        LayoutInflater inflater = getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_content_edit, null);
        qqEdit = (EditText) contentView.findViewById(R.id.edittxt);
        qqEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.personal_setting_info_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String qq = qqEdit.getText().toString();
                final ResourceInfo info = LoginManager.getInstance().getUserInfo();
                if (null == info || info.md5.equals(qq)) {
                    qqDialog.dismiss();
                } else {
                    switchState(ViewState.UPDATE);
                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The old value is taken on the background thread just before the
                            // write, so a failed save can put it back.
                            final String oldQq = info.md5;
                            info.md5 = qq;
                            final boolean saveSuccess = LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this, handler);
                            if (!saveSuccess) {
                                info.md5 = oldQq;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (saveSuccess) {
                                        qqItem.setContent(qq);
                                    }
                                    switchState(ViewState.DISPLAY);
                                }
                            });
                        }
                    });
                }
            }
        });

        builder.setNegativeButton(R.string.personal_setting_info_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != qqDialog) {
                    qqDialog.dismiss();
                }
            }
        });

        qqDialog = builder.create();
    }


    /**
     * Accepts an empty entry, which clears the stored address, or one that matches
     * Patterns.WEB_URL. Anything else shows an invalid-address toast and saves nothing. Cancel
     * only dismisses the dialog.
     */
    private void initNetAddressDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.personal_setting_info_net_address));
        LayoutInflater inflater = getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_content_edit, null);
        netAddressEdit = (EditText) contentView.findViewById(R.id.edittxt);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.personal_setting_info_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String address = netAddressEdit.getText().toString();
                if (TextUtils.isEmpty(address) || Patterns.WEB_URL.matcher(address).matches()) {
                    final ResourceInfo info = LoginManager.getInstance().getUserInfo();
                    // A null localPath compares as different from any entry, so the entry is
                    // saved.
                    if (null == info || address.equals(info.localPath)) {
                        netAddressDialog.dismiss();
                    } else {
                        switchState(ViewState.UPDATE);
                        // Unlike the QQ and sex handlers, the new address is written to the user
                        // object on the main thread before the background save, and the old value
                        // is restored on the main thread after a failure.
                        final String oldAddress = info.localPath;
                        info.localPath = address;
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A login check runs on the background thread before the save.
                                LoginManager.getInstance().checkLogin(PersonalInfoCenterActivity.this);
                                final boolean saveSuccess = LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this, handler);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saveSuccess) {
                                            netAddressItem.setContent(address);
                                        } else {
                                            info.localPath = oldAddress;
                                        }
                                        switchState(ViewState.DISPLAY);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    ToastUtils.makeText(PersonalInfoCenterActivity.this, R.string.personal_setting_info_invalid_address, Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(R.string.personal_setting_info_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != netAddressDialog) {
                    netAddressDialog.dismiss();
                }
            }
        });

        netAddressDialog = builder.create();
    }

    /**
     * Builds the sex dialog with two radio buttons and no confirm or cancel buttons. Choosing a
     * radio is the confirmation, and onSexChecked handles it.
     */
    private void initSexDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.personal_setting_info_sex));
        LayoutInflater inflater = getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_personal_sex, null);
        boyRadio = (RadioButton) contentView.findViewById(R.id.boy);
        girlRadio = (RadioButton) contentView.findViewById(R.id.girl);
        builder.setView(contentView);

        boyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSexChecked(buttonView, isChecked);
            }
        });
        girlRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSexChecked(buttonView, isChecked);
            }
        });

        sexDialog = builder.create();
    }

    /**
     * Acts only while the sex dialog is showing, which keeps the checks made by fillEditors during
     * a refresh from saving anything. When it acts it closes the dialog, and only an event whose
     * isChecked is true leads to a save.
     */
    void onSexChecked(CompoundButton buttonView, boolean isChecked) {
        if (sexDialog.isShowing()) {
            if (null != sexDialog) {
                sexDialog.dismiss();
            }
            if (isChecked) {
                // The code comes from the visible label, so it depends on sexToCode matching the
                // label strings exactly. The row text is set before the save, and info.type is
                // restored if updateUserInfo fails.
                final int sex = sexToCode(buttonView.getText().toString());
                sexItem.setContent(buttonView.getText().toString());
                switchState(ViewState.UPDATE);
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ResourceInfo info = LoginManager.getInstance().getUserInfo();
                        if (info != null) {
                            int oldSex = info.type;
                            info.type = sex;
                            if (!LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this, handler)) {
                                info.type = oldSex;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switchState(ViewState.DISPLAY);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Reads info.category for the birthday row, then creates a new picker. Choosing a date stores
     * it in info.category, saves it in the background and updates the row. The wheel listeners
     * keep the picker title showing the current year, month and day. Any error while building the
     * picker is logged.
     */
    private void initBirthdayPicker() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.category)) {
            try {
                Date date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(info.category);
                int nowYear = date.getYear() + 1900;
                int nowMonth = date.getMonth() + 1;
                int nowDay = date.getDate();
            } catch (Exception ex) {
                try {
                    Date date = (new SimpleDateFormat("yyyy-MM-dd")).parse(info.category);
                    int nowYear = date.getYear() + 1900;
                    int nowMonth = date.getMonth() + 1;
                    int nowDay = date.getDate();
                    birthdayItem.setContent(nowYear + "-" + nowMonth + "-" + nowDay);
                } catch (Exception ex2) {
                    ErrorLogger.log(ex2);
                }
            }
        }

        try {
            datePicker = new DateWheelPicker(this);
            if (datePicker != null) {
                datePicker.setOnDateSelectedListener(new DateWheelPicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String sYear, String sMonth, String sDay) {
                        // The date text is the picker's three strings joined with dashes. It goes
                        // into info.category and onto the row before the save, and a failed save
                        // blanks the row.
                        final String date = sYear + "-" + sMonth + "-" + sDay;
                        birthdayItem.setContent(date);
                        LoginManager.getInstance().getUserInfo().category = date;
                        switchState(ViewState.UPDATE);
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final boolean saveSuccess = LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this, handler);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saveSuccess) {
                                            birthdayItem.setContent(date);
                                        } else {
                                            birthdayItem.setContent("");
                                        }
                                        switchState(ViewState.DISPLAY);
                                    }
                                });
                            }
                        });
                    }
                });

                // Each listener rebuilds the title from the changed wheel's value and the other
                // two current selections, so the title follows the wheels while they scroll.
                datePicker.setOnWheelChangedListener(new DateWheelPicker.OnWheelChangedListener() {
                    @Override
                    public void onYearChanged(int cur, String curValue) {
                        datePicker.setTitle(curValue + "-" +
                                datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay());
                    }

                    @Override
                    public void onMonthChanged(int cur, String curValue) {
                        datePicker.setTitle(datePicker.getSelectedYear() + "-" +
                                curValue + "-" + datePicker.getSelectedDay());
                    }

                    @Override
                    public void onDayChanged(int cur, String curValue) {
                        datePicker.setTitle(datePicker.getSelectedYear() + "-" +
                                datePicker.getSelectedMonth() + "-" + curValue);
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The dialog body is a full-size CityInfoListView. Picking a city sets the row to province and
     * city joined by a comma and saves the two names into info.tag and info.size in the
     * background, putting both back on failure. The dialog closes after the screen returns to
     * DISPLAY.
     */
    private void initAddressDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.personal_setting_info_address));
        cityListView = new CityInfoListView(this);
        cityListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cityListView.setOnCitySelectedListening(new CityInfoListView.CitySelectedListener() {
            @Override
            public void onCitySelected(final CityInfo _selectedProvince, final CityInfo _selectedCity) {
                selectedProvince = _selectedProvince;
                selectedCity = _selectedCity;
                addressItem.setContent(selectedProvince.getName() + "," + selectedCity.getName());
                switchState(ViewState.UPDATE);
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ResourceInfo info = LoginManager.getInstance().getUserInfo();
                        if (info != null) {
                            String oldProvince = info.tag;
                            String oldCity = info.size;
                            info.tag = selectedProvince.getName();
                            info.size = selectedCity.getName();
                            if (!LoginManager.getInstance().updateUserInfo(PersonalInfoCenterActivity.this, handler)) {
                                info.tag = oldProvince;
                                info.size = oldCity;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // DISPLAY rebuilds the row from info.tag and info.size through
                                // joinAddress, so after a failed save the row goes back to the old
                                // region even though it was changed above.
                                switchState(ViewState.DISPLAY);
                                if (null != addressDialog) {
                                    addressDialog.dismiss();
                                }
                            }

                        });
                    }
                });
            }
        });
        builder.setView(cityListView);
        addressDialog = builder.create();
    }

    /**
     * Fills every row from the current user object and then runs fillEditors. With no user the
     * rows keep their current text, but fillEditors still runs and rebuilds the date picker.
     */
    private void showUserInfo() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        if (null != info) {
            // The head image is loaded into headItem by AvatarCache rather than from headBitmap.
            AvatarCache.loadAvatar(this,headItem);

            nicknameItem.setContent(info.name);
            sexItem.setContent(codeToSex(info.type));
            qqItem.setContent(info.md5);
            // info.category is parsed first as date and time, then as a date alone. Example:
            // "1990-05-07" fails the first pattern and then gives getYear 90 plus 1900 = 1990,
            // getMonth 4 plus 1 = 5 and day 7, so the row shows 1990-5-7 with no zero padding.
            // When both patterns fail the error is logged and the row keeps its old text.
            if (info != null && !TextUtils.isEmpty(info.category)) {
                try {
                    Date date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(info.category);
                    int nowYear = date.getYear() + 1900;
                    int nowMonth = date.getMonth() + 1;
                    int nowDay = date.getDate();
                    birthdayItem.setContent(nowYear + "-" + nowMonth + "-" + nowDay);
                } catch (Exception ex) {
                    try {
                        Date date = (new SimpleDateFormat("yyyy-MM-dd")).parse(info.category);
                        int nowYear = date.getYear() + 1900;
                        int nowMonth = date.getMonth() + 1;
                        int nowDay = date.getDate();
                        birthdayItem.setContent(nowYear + "-" + nowMonth + "-" + nowDay);
                    } catch (Exception ex2) {
                        ErrorLogger.log(ex2);
                    }
                }
            }

            addressItem.setContent(joinAddress(info.tag, info.size));
        }
        fillEditors();
    }

    /**
     * Treats null, blank and the literal text "null" as missing. Without a province the result is
     * an empty string even when a city exists, and a province without a city gives the province
     * alone. Example: ("Zhejiang", "Hangzhou") gives "Zhejiang,Hangzhou", and ("Zhejiang", "null")
     * gives "Zhejiang".
     */
    public String joinAddress(String province, String city) {
        String address = "";
        if (null != province && !"".equals(province.trim()) && !"null".equals(province.trim())) {
            StringBuilder sb = new StringBuilder();
            sb.append(province);
            if (null != city && !"".equals(city.trim()) && !"null".equals(city.trim())) {
                sb.append(",");
                sb.append(city);
            }
            address = sb.toString();
        }
        return address;
    }

    /**
     * Maps a label to a code by comparing it with the boy and girl string resources: 1 for the boy
     * label, 2 for the girl label and 0 for anything else. A null label throws on the equals call.
     */
    public int sexToCode(String sex) {
        int code = 0;
        if (sex.equals(getString(R.string.personal_setting_info_boy))) {
            code = 1;
        } else if (sex.equals(getString(R.string.personal_setting_info_girl))) {
            code = 2;
        }

        return code;
    }

    /**
     * The reverse of sexToCode: 1 and 2 give the matching label, and any other code, including the
     * 0 that sexToCode returns for an unknown label, gives an empty string, so the row is blank.
     */
    public String codeToSex(int code) {
        String sex = "";
        if (code == 1) {
            sex = getString(R.string.personal_setting_info_boy);
        } else if (code == 2) {
            sex = getString(R.string.personal_setting_info_girl);
        }

        return sex;
    }
}
