/*
 * Final compose step before publishing a local video file. It reads the source, thumbnail and
 * title from the launching intent and shows the thumbnail. The user can edit a description in a
 * popup, pick public or hidden visibility, choose topic tags on a separate screen and mark the
 * video as original. The upload button hands these values to UploadPresenter, which reports back
 * through the UploadView callbacks; those callbacks drive a non-cancelable progress dialog and
 * re-enable the button on failure. On success a result layout is inflated from a stub, and back
 * navigation then stops reopening the video player.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.ErrorMessages;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.presenter.UploadPresenter;
import com.dalneno.videopaper.presenter.UploadView;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.widget.FadePopupWindow;
import com.dalneno.videopaper.widget.TaggedEditText;
import com.dalneno.videopaper.widget.ToolbarHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频发布-配图界面
 */

public class UploadComposeActivity extends BaseAppCompatActivity implements UploadView {

    /**
     * Intent keys filled by the launcher; readIntentExtras also reads two keys given as literals,
     * "origin_video_uri" and "param_gogalleryimage".
     */
    public static final String EXTRA_DATA_THUMB = "extra_data_thumb";       //视频截图path
    public static final String EXTRA_DATA_SOURCE = "extra_data_source";     //视频源文件path
    public static final String EXTRA_DATA_TITLE = "extra_data_title";       //视频名称
    public static final String EXTRA_ORIGIN = "extra_origin";               //视频来源

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder; every bound field is
     * null before that call and after unbind.
     */
    @Bind(R.id.btn_play)
    ImageView btnPlay;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.iv_video_thumb)
    ImageView ivVideoThumb;
    @Bind(R.id.stub_success_layout)
    ViewStub stubSuccessLayout;
    @Bind(R.id.box_input)
    RelativeLayout boxInput;
    @Bind(R.id.btn_option_visible)
    TextView btnOptionVisible;
    @Bind(R.id.btn_option_hidden)
    TextView btnOptionHidden;
    @Bind(R.id.tv_option_visibility_desc)
    TextView tvOptionVisibilityDesc;
    @Bind(R.id.btn_option_tag)
    TextView btnOptionTag;
    @Bind(R.id.tv_input_desc)
    TextView tvInputDesc;
    @Bind(R.id.tv_text_length_limit)
    TextView tvTextLengthLimit;
    @Bind(R.id.btn_upload)
    TextView btnUpload;
    @Bind(R.id.upload_orignal_iv)
    ImageView orignalIv;
    @Bind(R.id.upload_orignal_statement)
    TextView orignalStateMentTv;
    @Bind(R.id.upload_orignal_statement_rl)
    LinearLayout upload_orignal_ll;
    /**
     * Created in setupViews, shown by onUploadPrepare and onUploadStart, and dismissed by each
     * failure, ban and success callback.
     */
    private ProgressDialog progressDialog;

    /**
     * Used for upload, preview, wallpaper apply and back navigation; all of these assume
     * readIntentExtras found the file.
     */
    String sourcePath;      //视频源文件path
    private String thumbPath;       //视频截图path
    private String videoTitle;          //视频名称

    public String rulesUrl = "http://rules.example/activity1/zm/video/rule.html";       //规则
    /**
     * Toggled by the original checkbox. originalFlag is kept in step with it as 1 or 0 and is the
     * value actually sent to the presenter.
     */
    private boolean originalChecked = false;

    private View successView;

    /**
     * Created in onCreate before any click can reach onViewClicked, so it is set whenever the
     * upload branch runs.
     */
    UploadPresenter presenter;
    /**
     * Built once by ensureInputPopup and then reused; inputEdit is the edit box inside the popup's
     * layout.
     */
    FadePopupWindow inputPopup;
    TaggedEditText inputEdit;
    boolean submitting = false;

    /**
     * True means public. It matches the button selected at start in setupViews and is sent to the
     * presenter as 1, while false is sent as 0.
     */
    boolean visibleOption = true;

    private int originType = 0;
    private String originVideoUri;
    /**
     * 发布结果界面是否显示
     */
    private boolean resultShown = false;
    int originalFlag = 0;   //原创标识 0-否，1-是

    /**
     * Selected topic tags keyed by tag id, so picking the same id twice keeps one entry.
     * SparseArray iterates keys in ascending order, which fixes the order of tags in the
     * description and which id is uploaded.
     */
    private SparseArray<OptionTagItem> selectedTags = new SparseArray<>();

    /**
     * Defaults to 60 * 1000 = 60000 ms and is replaced in onCreate by the presenter's limit. The
     * duration error toast divides it by 1000, so 60000 is shown as 60.
     */
    private long maxDurationMs = 60 * 1000;     //最大视频长度
    boolean useGalleryImage = true; //是否使用相册中的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before the status bar setup and setupViews, since both use the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_compose);
        ButterKnife.bind(this);

        // Only API levels above 19 get the transparent status bar; older devices keep the default.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.with(this)
                    .titleBar(toolbar)
                    .transparentStatusBar(true)
                    .fitsSystemWindows(true)
                    .apply();
        }
        presenter = new UploadPresenter(this);

        // A finish() call inside readIntentExtras does not end onCreate, so the toolbar and views
        // are still set up. When the file is missing, thumbPath stays null and the thumbnail load
        // in setupViews fails inside its try block.
        readIntentExtras();
        setupToolbar();
        setupViews();

        // Read last, after the views exist; both the upload call and the duration error message
        // use this value.
        maxDurationMs = presenter.getMaxDuration();
    }


    /**
     * Reads the rest of the extras only when the source file exists. Otherwise it shows a toast
     * and finishes, leaving thumbPath, videoTitle and originVideoUri null and originType and
     * useGalleryImage at their defaults.
     */
    private void readIntentExtras() {
        sourcePath = getIntent().getStringExtra(EXTRA_DATA_SOURCE);

        /*检查文件是否存在*/
        if (!FileHelper.exists(sourcePath)) {
            ToastUtils.show(this, "文件未找到！");
            finish();
        } else {
            thumbPath = getIntent().getStringExtra(EXTRA_DATA_THUMB);
            videoTitle = getIntent().getStringExtra(EXTRA_DATA_TITLE);
            // A missing origin defaults to 0, and a missing gallery flag defaults to true.
            originType = getIntent().getIntExtra(EXTRA_ORIGIN, 0);
            originVideoUri = getIntent().getStringExtra("origin_video_uri");
            useGalleryImage = getIntent().getBooleanExtra("param_gogalleryimage", true);
        }
    }

    /**
     * The title is set empty and the navigation icon calls onBackPressed, so the toolbar arrow and
     * the system back key share the same player-reopening logic.
     */
    private void setupToolbar() {
        ToolbarHelper.setTitle(toolbar, "");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        // Lets a long description scroll inside the summary view instead of being cut off.
        tvInputDesc.setMovementMethod(new ScrollingMovementMethod());

        // Builds the popup up front; the click handler calls ensureInputPopup again, which then
        // returns without rebuilding.
        ensureInputPopup();

        progressDialog = new ProgressDialog(this);
        // The user cannot close the dialog with back; only the presenter callbacks dismiss it.
        progressDialog.setCancelable(false);

        try {
            // The thumbnail path is turned into a file Uri string for ImageLoader. A null
            // thumbPath makes new File throw, and the catch only logs it.
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(thumbPath)).toString(), ivVideoThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The initial selection matches visibleOption = true.
        btnOptionVisible.setSelected(true);
        btnOptionHidden.setSelected(false);
        tvOptionVisibilityDesc.setText(getString(R.string.upload_option_visible_desc));

        // A topic key saved in prefs is shown as "#key". Its id is the fallback topic at upload
        // when no tag was picked on this screen.
        String key = VideopaperPrefs.getInstance().getTopicListKey();
        if (!TextUtils.isEmpty(key)) {
            btnOptionTag.setText("#" + key);
        }

        upload_orignal_ll.setVisibility(View.GONE);
        // Fills the app name into the statement string resource.
        String string = String.format(getResources().getString(R.string.activit_upload_orginal_tip2), getResources().getString(R.string.app_name));
        orignalStateMentTv.setText(string);
    }


    /**
     * Single handler for every clickable view, chosen by id; the generated binder routes each
     * listed id here.
     */
    @OnClick({R.id.tv_input_desc, R.id.box_input, R.id.btn_play, R.id.upload_orignal_iv, R.id.upload_orignal_statement, R.id.btn_upload, R.id.btn_option_visible,
            R.id.btn_option_hidden, R.id.btn_option_tag, R.id.upload_orignal_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping either the checkbox or its label toggles the same state. Starting unchecked,
            // one tap sets originalChecked true, originalFlag to 1 and the checked drawable; a
            // second tap restores 0 and the unchecked drawable.
            case R.id.upload_orignal_text:
            case R.id.upload_orignal_iv: {
                originalChecked = !originalChecked;

                if (originalChecked) {
                    originalFlag = 1;
                    orignalIv.setBackgroundResource(R.drawable.upload_checkbox_check);
                } else {
                    originalFlag = 0;
                    orignalIv.setBackgroundResource(R.drawable.upload_checkbox_uncheck);
                }
                break;
            }
            // Opens the rules page in CommonWebViewActivity, using the statement text as the page
            // title.
            case R.id.upload_orignal_statement: {

                /*规则一块做成webview形式*/
                Intent intent = new Intent(getApplicationContext(), CommonWebViewActivity.class);
                intent.putExtra("webviewstrkey", rulesUrl);
                intent.putExtra("common_title", orignalStateMentTv.getText().toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            // Copies the current description into the popup editor, puts the caret at the end and
            // shows the popup centred over the whole window. The summary view only changes when
            // the popup's confirm button is pressed.
            case R.id.tv_input_desc:
            case R.id.box_input: {
                ensureInputPopup();
                CharSequence text = tvInputDesc.getText();
                inputEdit.setText(text);
                inputEdit.setSelection(text.length());
                inputPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            }
            // The two visibility buttons act as a radio pair: each case selects one button, clears
            // the other and sets the matching description and flag.
            case R.id.btn_option_visible: {
                btnOptionHidden.setSelected(false);
                btnOptionVisible.setSelected(true);
                tvOptionVisibilityDesc.setText(getString(R.string.upload_option_visible_desc));
                visibleOption = true;
                break;
            }
            case R.id.btn_option_hidden: {
                btnOptionHidden.setSelected(true);
                btnOptionVisible.setSelected(false);
                tvOptionVisibilityDesc.setText(getString(R.string.upload_option_hidden_desc));
                visibleOption = false;
                break;
            }
            // Passes the current selection as a JSON array under "extra_tags", omitted when
            // nothing is selected. Request code 123 is the one onActivityResult checks.
            case R.id.btn_option_tag: {
                Intent intent = new Intent();
                intent.setClass(this, UploadTagOptioinActivity.class);
                if (selectedTags.size() > 0) {
                    JSONArray tagsArray = new JSONArray();
                    for (int i = 0, size = selectedTags.size(); i < size; i++) {
                        tagsArray.put(OptionTagItem.toJson(selectedTags.valueAt(i)));
                    }
                    intent.putExtra("extra_tags", tagsArray.toString());
                }
                startActivityForResult(intent, 123);
                break;
            }
            case R.id.btn_upload: {
                // When the gallery flag is false, the first-publish guide pref is set to false
                // before anything else happens.
                if (!useGalleryImage) {
                    VideopaperPrefs.getInstance().setPublishGuideShowFirst(false);
                }
                //发布
                AnalyticsReporter.onEvent(this, 20001009, "");

                //检查登陆状态
                if (!AccountManager.getInstance().isLogin()) {
                    // When not logged in, only the login flow starts and nothing is uploaded; the
                    // user has to tap upload again afterwards.
                    AccountUtils.login(this, new AccountUtils.LoginCallback(this));
                } else if (canUpload()) {
                    // The loop overwrites topicId on each pass, so with tags 5 and 9 selected the
                    // upload carries "9", the highest id. With no tags, the id saved in prefs is
                    // used instead.
                    String topicId = null;
                    if (selectedTags != null && selectedTags.size() > 0) {
                        for (int i = 0, size = selectedTags.size(); i < size; i++) {
                            topicId = "" + selectedTags.valueAt(i).id;
                        }
                    } else {
                        topicId = VideopaperPrefs.getInstance().getTopicListId();
                    }
                    String descriptionText = tvInputDesc.getText().toString();
                    // The button stays disabled until onUploadError, onBanStatus or onUploadFailed
                    // enables it again; onUploadSuccess leaves it disabled.
                    btnUpload.setEnabled(false);
                    presenter.upload("Uploader", sourcePath, thumbPath, descriptionText, topicId, originalFlag, visibleOption ? 1 : 0, maxDurationMs);
                }
                break;
            }
            case R.id.btn_play: {
                // Opens the local source file by path in the native detail view, passing the video
                // title along.
                UriActionHandler.openNativeDetail(3, videoTitle, null, null, sourcePath);
                break;
            }
        }
    }

    /**
     * Lazily builds the description popup once. Later calls do nothing while inputPopup is set, so
     * the listeners below are attached a single time.
     */
    private void ensureInputPopup() {
        if (inputPopup == null) {
            View anchor = LayoutInflater.from(this).inflate(R.layout.sub_popup_upload_input, null);
            inputEdit = (TaggedEditText) anchor.findViewById(R.id.tv_input_desc);
            final View confirmButton = anchor.findViewById(R.id.btn_confirm_input);
            final TextView textLenthLimitTextView = (TextView) anchor.findViewById(R.id.tv_text_length_limit);

            inputEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the current character count in the popup's own counter, so "abc" gives
                    // 3. The activity's tvTextLengthLimit is a different view and is not updated
                    // here.
                    textLenthLimitTextView.setText(String.valueOf(s.length()));
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebuilds the description as the selected tags followed by the typed text,
                    // with each tag written as "#name#". If the text already begins with exactly
                    // that prefix, the prefix is stripped first so the tags are not doubled. For a
                    // tag named cat, both "#cat#hi" and "hi" give "#cat#hi". With no tags the
                    // prefix is empty and the text is kept whole.
                    String text = inputEdit.getText().toString();
                    StringBuilder sb = new StringBuilder();
                    if (selectedTags != null && selectedTags.size() > 0) {
                        int size = selectedTags.size();
                        for (int i = 0; i < size; i++) {
                            // Looking up by keyAt gives the same item as valueAt; null entries are
                            // skipped.
                            OptionTagItem item = selectedTags.get(selectedTags.keyAt(i));
                            if (item != null) {
                                sb.append("#" + item.name + "#");
                            }
                        }
                    }
                    String tags = sb.toString();
                    sb.append(text.startsWith(tags) ? text.substring(tags.length()) : text);
                    tvInputDesc.setText(sb.toString());
                    inputPopup.dismiss();
                }
            });

            // The popup fills the screen, since -1 is the value of MATCH_PARENT for both sizes. It
            // dims with alpha 0.7, closes on an outside touch, and keeps the soft keyboard shown
            // with the window resized above it.
            inputPopup = new FadePopupWindow.PopupBuilder(this)
                    .setAnchorView(anchor)
                    .setOutsideTouchable(true)
                    .setAlpha(0.7f)
                    .setAnimationStyle(R.style.Animation_AppCompat_Dialog)
                    .setSize(-1, -1)
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    .build();

            // Hides the keyboard on every dismissal, whether from confirm or from an outside
            // touch.
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    InputMethodManager imm = (InputMethodManager) UploadComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            });
        }
    }

    private boolean canUpload() {
        return true;
    }

    @Override
    public void onUploadStart() {
        // Shown before the message is set; the same dialog is reused for the prepare, compress and
        // upload stages.
        progressDialog.show();
        progressDialog.setMessage("");
    }

    @Override
    public void onUploadProgress(int progress, int max) {
        // A progress of 0 is skipped. Otherwise one is subtracted before scaling, so 51 of 100
        // gives 50.0.
        if (progress > 0) {
            progressDialog.setMessage(String.format("", (float) (progress - 1) / max * 100));
        }
    }

    @Override
    public void onCompressProgress(int progress, int max) {
        // The float cast avoids integer division: 1 of 4 gives 25.0 rather than 0.
        progressDialog.setMessage(String.format("", (float) progress / max * 100));
    }

    @Override
    public void onUploadError(int errorType) {
        // Maps the presenter's error codes to fixed toasts: 7064001 means already published, -22 a
        // size over 60M, -21 over the duration limit and -23 an unsupported format. Code 8 takes
        // its text from ErrorMessages, and any other code falls to the last branch. The button is
        // enabled again in every case.
        progressDialog.dismiss();
        if (errorType == 7064001) {
            ToastUtils.show(AppGlobals.getAppContext(), "该视频已发布过了");
        } else if (errorType == -22) {
            ToastUtils.show(AppGlobals.getAppContext(), "视频大小超过60M");
        } else if (errorType == -21) {
            // With maxDurationMs at 60000, the toast shows 60.
            ToastUtils.show(AppGlobals.getAppContext(), "视频时长不能超过" + maxDurationMs / 1000 + "");
        } else if(errorType == -23){
            ToastUtils.show(AppGlobals.getAppContext(), "视频格式不支持！");
        }else if (errorType == -24) {
            ToastUtils.show(AppGlobals.getAppContext(), "");
        } else if (errorType == 8){
            ToastUtils.show(AppGlobals.getAppContext(), ErrorMessages.instance.getMessage(errorType));
        }else {
            ToastUtils.show(AppGlobals.getAppContext(), "");
        }
        btnUpload.setEnabled(true);
    }

    @Override
    public void onUploadSuccess() {
        try {
            progressDialog.dismiss();
            ToastUtils.show(AppGlobals.getAppContext(), "");
            // ViewStub.inflate replaces the stub and works only once; a second success callback
            // would throw, and the catch only logs it.
            successView = stubSuccessLayout.inflate();
            // After this, back no longer reopens the player, and the upload button stays disabled.
            bindResultButtons(successView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onUploadPrepare() {
        progressDialog.show();
        progressDialog.setMessage("");
        // Disabling the button here means a second tap cannot start another upload while the
        // presenter prepares.
        btnUpload.setEnabled(false);
    }

    @Override
    public void onBanStatus(boolean ban) {
        // The dialog closes and the button is re-enabled whether or not the user is banned; only a
        // ban shows a toast.
        progressDialog.dismiss();
        if (ban == true) {
            ToastUtils.show(AppGlobals.getApplicationContext(), "您已被禁言，暂时无法使用该功能");
        }
        btnUpload.setEnabled(true);
    }

    @Override
    public void onUploadFailed(int errorCode) {
        // Same clean-up as onUploadError, but with one fixed toast for every code.
        progressDialog.dismiss();
        ToastUtils.show(AppGlobals.getApplicationContext(), "");
        btnUpload.setEnabled(true);
    }

    /**
     * Wires the two buttons in the inflated result layout. Apply opens ApplyWallpaperActivity for
     * the source file with type 4 and closes this screen, while the other button simply closes it.
     * Setting resultShown makes onBackPressed skip reopening the player.
     */
    private void bindResultButtons(View anchor) {
        View buttonApply = anchor.findViewById(R.id.btn_apply);
        View buttonCreate = anchor.findViewById(R.id.btn_again);

        buttonApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplyWallpaperActivity.start(UploadComposeActivity.this, 4, "", sourcePath, "");
                finish();
            }
        });

        buttonCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resultShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 with RESULT_OK and non-null data is handled. The selection is cleared
        // before parsing, so the returned list replaces it; an empty or missing list leaves it
        // empty and the tag label unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String tagsDescString = data.getStringExtra("extra_tags");
                selectedTags.clear();
                if (!TextUtils.isEmpty(tagsDescString)) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(tagsDescString);
                        for (int i = 0, size = array.length(); i < size; i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                OptionTagItem item = OptionTagItem.fromJson(object);
                                if (item != null) {
                                    // A tag with id -1 clears the label and both saved topic prefs
                                    // instead of being stored. Any other tag is stored and the
                                    // label shows its name, so after several tags the label shows
                                    // the last one in the returned order.
                                    if (item.id == -1) {
                                        btnOptionTag.setText("");
                                        VideopaperPrefs.getInstance().setTopicListKey("");
                                        VideopaperPrefs.getInstance().setTopicListId("");
                                    } else {
                                        selectedTags.put(item.id, item);
                                        btnOptionTag.setText("#" + item.name);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error stops parsing but keeps the tags added so far.
                        e.printStackTrace();
                    }
                }
                final int tagSize = selectedTags.size();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unless the result layout is showing, the player is reopened with the source path and
        // origin uri before this activity finishes.
        if (!resultShown) {
            VideoPlayerActivity.launch(this, sourcePath, originVideoUri, "");
        }
        super.onBackPressed();
    }
}
