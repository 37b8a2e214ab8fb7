/*
 * Shows a ShareDialog for a topic and closes when the dialog is dismissed. It reads the image URL,
 * user name, topic id and description from intent extras into a MediaItem. The dialog gets a
 * DetailDelegate built around a ShareReportHandler and a VideoDetailPresenter. A new intent
 * rebuilds all of this and replaces any open dialog.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.bean.MediaItem;
import com.video.dalneno.videopaper.plugin.presenter.VideoDetailPresenter;

import nordaria.delegate.DetailDelegate;
import nordaria.dialog.ShareDialog;
import nordaria.share.ShareReportHandler;

public class CommonShareActivity extends BaseActivity {

    public static final int SHARE_SHO_TYPE_DEFAULT = 0;
    public static final int SHARE_SHO_TYPE_TOPIC = 1;

    /**
     * Intent extra keys. The show type also goes to ShareReportHandler.setShareType and defaults
     * to SHARE_SHO_TYPE_DEFAULT.
     */
    public static String KEY_SHOW_TYPE = "show_type";
    public static String KEY_PIC_URL = "share_picurl";
    public static String KEY_USER_NAME = "share_username";
    public static String KEY_TOPIC_ID = "share_topic_id";
    public static String KEY_TOPIC_DESC = "share_topic_desc";

    private int showType = SHARE_SHO_TYPE_DEFAULT;
    private String topicDesc;
    private String picUrl;
    private String userName;
    private String topicId;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no intent there is nothing to share, so the screen closes straight away.
        if (null == getIntent()) {
            finish();
        } else {
            loadShareData(getIntent());
        }
    }

    private void loadShareData(Intent intent) {
        showType = intent.getIntExtra(KEY_SHOW_TYPE, SHARE_SHO_TYPE_DEFAULT);
        topicDesc = intent.getStringExtra(KEY_TOPIC_DESC);
        picUrl = intent.getStringExtra(KEY_PIC_URL);
        userName = intent.getStringExtra(KEY_USER_NAME);
        topicId = intent.getStringExtra(KEY_TOPIC_ID);

        MediaItem item = new MediaItem();
        item.imageUrl = picUrl;
        // The concatenation turns a missing topic id into the string "null" instead of a null id.
        item.id = "" + topicId;
        item.userName = userName;
        item.description = topicDesc;
        ShareReportHandler reportHandler = new ShareReportHandler(this);
        VideoDetailPresenter videoDetailPresenter = new VideoDetailPresenter(this, null);
        DetailDelegate delegate = new DetailDelegate<>(this, reportHandler, null,videoDetailPresenter);
        reportHandler.setShareType(showType);

        if (shareDialog != null && shareDialog.isShowing()) {
            // The old dismiss listener is removed first. Otherwise dismissing the old dialog would
            // call finish() and close the activity just as the new dialog opens.
            shareDialog.setOnDismissListener(null);
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog(this, item, delegate);
        shareDialog.show();

        // The listener is attached after show(), and any later dismissal ends the activity.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces any dialog that is still open with a new one.
        loadShareData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
