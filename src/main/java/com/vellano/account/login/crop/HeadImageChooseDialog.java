/*
 * Shows a dialog without a title and with three choices. Camera and gallery start an activity for
 * result on the owning activity, which must handle the request codes. The dialog stays open until
 * that activity dismisses it or cancel is pressed. An exception from either start becomes a short
 * toast.
 */
package com.vellano.account.login.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dian91.account.R;

import java.io.File;

/**
 * Asks where a new head image comes from: the camera, which writes it to
 * LoginManager.BASE_DIR/personal_head_img_capture.png, or the gallery. The result comes back to the
 * activity's onActivityResult with REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO.
 */
public class HeadImageChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * The owning activity's onActivityResult compares against these codes, so they must not clash
     * with its other request codes.
     */
    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQUEST_PICK_PHOTO = 1002;
    /**
     * The camera writes this file name in LoginManager.BASE_DIR and the reader decodes the same
     * name, so both sides stay in step through this constant.
     */
    public static final String CAPTURE_IMAGE_FILE = "personal_head_img_capture.png";

    private final Activity activity;

    public HeadImageChooseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_head_image_choose);
        findViewById(R.id.head_image_take_photo).setOnClickListener(this);
        findViewById(R.id.head_image_pick_photo).setOnClickListener(this);
        findViewById(R.id.head_image_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.head_image_take_photo) {
                File dir = new File(LoginManager.BASE_DIR);
                // Created on demand so the camera has a folder to write the capture file into.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT asks the camera to save the full image to that file, which the
                // activity then reads by the same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, CAPTURE_IMAGE_FILE)));
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else if (id == R.id.head_image_pick_photo) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Restricting to image MIME types limits the picker to images, whose Uri comes
                // back as the result data.
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            // no camera or gallery app
            Toast.makeText(activity, R.string.account_head_image_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
