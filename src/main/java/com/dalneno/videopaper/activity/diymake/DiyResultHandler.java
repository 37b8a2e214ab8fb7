package com.dalneno.videopaper.activity.diymake;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import nordaria.app.AppConfig;
import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * Takes a photo with the camera for the DIY material: asks for the camera permission when needed,
 * starts the camera with a file to write to, and turns the camera's answer into the picked path
 * and its type.
 */
public class DiyResultHandler {
    public static final int REQUEST_TAKE_PHOTO = 3001;
    public static final int REQUEST_CAMERA_PERMISSION = 3002;

    private final Activity activity;
    private File photoFile;

    public DiyResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void openCamera() {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            File dir = new File(AppConfig.SOURCE_TEMP_IMG_DIR);
            dir.mkdirs();
            photoFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            ErrorLogger.log(e);
            photoFile = null;
        }
    }

    /**
     * For the camera's answer: an intent with "data" (the photo's path) and "type" (its MIME
     * type); null for any other request, or when no photo was taken.
     */
    public Intent handleResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return null;
        }
        File file = photoFile;
        photoFile = null;
        if (resultCode != Activity.RESULT_OK || file == null || !file.isFile() || file.length() == 0) {
            return null;
        }
        Intent result = new Intent();
        result.putExtra("data", file.getAbsolutePath());
        result.putExtra("type", "image/jpeg");
        return result;
    }

    /**
     * With the camera permission granted, opens the camera that was asked for.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }
}
