/*
 * Drives the post-registration profile screen: a nickname box, an optional head image and a submit
 * path that completes the login. The submit view, the back view and the system back key all end in
 * submit, and the done flag lets it run once. Back submits an empty nickname, so only the login
 * completes. A head image comes back through HeadImageChooseDialog into onActivityResult. There it
 * is decoded, scaled and uploaded in the background, then shown rounded on the UI thread through
 * handler.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellano.account.login.crop.HeadImageChooseDialog;
import com.dian91.account.R;

import java.io.File;

import nordaria.account2.AccountManager;
import nordaria.account2.UserAccountApi;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;
import nordaria.ui.StatusBarHelper;

/**
 * Shown once after a new account is registered: the user may set a nickname (and, with
 * "isShowChangeUserHeader", a head image); leaving the screen in any way completes the login.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Created with the activity on the UI thread, so runnables posted from background work run
     * there; the account API calls receive it too.
     */
    private final Handler handler = new Handler();
    private EditText nicknameInput;
    private ImageView headView;
    private ProgressDialog progressDialog;
    private HeadImageChooseDialog headDialog;
    /**
     * Set by the first submit, so a second click or back press cannot start another
     * onLoginSuccess.
     */
    private boolean done = false;

    /**
     * A copy of the bitmap with corners of the given radius; radius half the width gives a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
        // Example: a 200x200 bitmap with radius 100 gives a circle; pixels outside the rounded
        // rectangle stay fully transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Clears the ARGB_8888 canvas to transparent, so SRC_IN below keeps source pixels only
        // where the rounded rectangle was drawn.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        StatusBarHelper.setupStatusBar(this);
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_loading));
        nicknameInput = (EditText) findViewById(R.id.user_info_nickname);
        headView = (ImageView) findViewById(R.id.user_info_head);
        findViewById(R.id.top_pannel_back).setOnClickListener(this);
        findViewById(R.id.user_info_submit).setOnClickListener(this);
        // Without the extra, headDialog stays null and the head view is hidden, so onClick never
        // reaches the headDialog.show branch.
        if (getIntent().getBooleanExtra("isShowChangeUserHeader", false)) {
            headDialog = new HeadImageChooseDialog(this);
            headView.setOnClickListener(this);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_info_head) {
            headDialog.show();
        } else if (id == R.id.user_info_submit) {
            submit(nicknameInput.getText().toString().trim());
        } else {
            // Any other clicked view, here the top panel back view, goes the same way as the back
            // key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // An empty nickname skips the nickname update, so leaving the screen still completes the
        // login.
        submit("");
    }

    private void submit(final String nickname) {
        if (done) {
            return;
        }
        done = true;
        progressDialog.show();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both calls run on the executor's thread, and the login is completed before any
                // nickname update starts.
                AccountManager.onLoginSuccess(UserInfoActivity.this, progressDialog);
                if (!TextUtils.isEmpty(nickname)) {
                    UserAccountApi.updateNickname(UserInfoActivity.this, handler, nickname);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves the chooser dialog open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (headDialog != null) {
            headDialog.dismiss();
        }
        // A camera result needs no data Intent because the photo is in the fixed capture file; a
        // gallery result must bring a Uri.
        final boolean fromCamera = requestCode == HeadImageChooseDialog.REQUEST_TAKE_PHOTO;
        if (!fromCamera && (requestCode != HeadImageChooseDialog.REQUEST_PICK_PHOTO || data == null || data.getData() == null)) {
            return;
        }
        progressDialog.show();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (fromCamera) {
                        bitmap = BitmapFactory.decodeFile(new File(LoginManager.BASE_DIR, HeadImageChooseDialog.CAPTURE_IMAGE_FILE).getPath());
                    } else {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    }
                    if (bitmap != null) {
                        // Every source is scaled to 200x200, ignoring aspect ratio, so
                        // toRoundBitmap later gets radius 100 and draws a circle.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        // An empty returned address counts as a failed upload; the bitmap is
                        // dropped so the old head image stays on screen.
                        if (TextUtils.isEmpty(UserAccountApi.uploadHeadPortraitWithCompression(UserInfoActivity.this, handler, bitmap, "png"))) {
                            bitmap = null;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                // The dialog and the image view are touched only here, on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (result != null) {
                            headView.setImageBitmap(toRoundBitmap(result, result.getWidth() / 2));
                        }
                    }
                });
            }
        });
    }
}
