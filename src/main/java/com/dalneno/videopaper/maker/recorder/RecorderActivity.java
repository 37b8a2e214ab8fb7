/*
 * Hosts the recording screen: onCreate builds a RecorderView as the whole content, hands it the
 * launch extras, and forwards resume, pause, stop, destroy, activity results and the back key to
 * it. Callers launch it through the start methods, which pass an action id, a camera type and
 * optionally the RecordParam of an earlier recording. Super or authenticated users see a record
 * permission dialog on their first launch only. A static helper probes whether camera and
 * microphone can be opened.
 */
package com.dalneno.videopaper.maker.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.common.ConfigPrefs;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.widget.dialog.RecordPermissionDialog;
import com.dalneno.videopaper.maker.videolib.RecordParam;

public class RecorderActivity extends BaseActivity {
    public static final int MODE_NORMAL = 1;
    /** Recording for a topic: set by the topic screen before it starts the recorder. */
    public static final int MODE_TOPIC = 2;
    /**
     * Static, so one value is shared by every instance and kept until reassigned; it starts as
     * MODE_NORMAL.
     */
    public static int recordMode = MODE_NORMAL;
    private static final String RECORD_PARAM_KEY = "record_param";

    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The action id goes under extra_from, where a value of 1 triggers an extra analytics event in
     * onCreate. The camera type is read back there as the default camera id.
     */
    public static void start(Context context, int actionID, int cameraType) {
        Intent intent = new Intent();
        intent.setClass(context, RecorderActivity.class);
        intent.putExtra("extra_from", actionID);
        intent.putExtra(cameraTypeKey, cameraType);
        IntentUtils.startActivity(context, intent);
    }

    /** Starts the recorder with the music, prop and beauty of an earlier recording. */
    public static void start(Context context, int actionID, int cameraType, RecordParam param) {
        // The RecordParam travels as a parcelable extra and is restored with getParcelableExtra in
        // onCreate.
        Intent intent = new Intent();
        intent.setClass(context, RecorderActivity.class);
        intent.putExtra("extra_from", actionID);
        intent.putExtra(cameraTypeKey, cameraType);
        intent.putExtra(RECORD_PARAM_KEY, param);
        IntentUtils.startActivity(context, intent);
    }

    RecorderLifecycle recorderView;
    int cameraId = 0;
    /**
     * Extra key for the camera type, shared by the start methods and onCreate.
     */
    private static String cameraTypeKey = "extra_param_camera_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The view is built with the base context and then given the activity itself through
        // setActivity. It must be both a View and a RecorderLifecycle, since it is used as content
        // and as the lifecycle target.
        recorderView = new RecorderView(getBaseContext());
        ((RecorderView) recorderView).setCloseListener(new ActivityCloser(this));
        ((RecorderView) recorderView).setGoBackVisible(true);
        ((RecorderView) recorderView).setActivity(this);
        setContentView((View) recorderView);

        if (getIntent().getIntExtra("extra_from", 0) == 1) {
            AnalyticsReporter.logEventWithLabel(this, 25000501, "");
        }
        AnalyticsReporter.logEvent(this, 23180011);

        // Defaults to 0 when the launch did not pass a camera type; it is handed to the view,
        // along with any RecordParam, before recorderView.onCreate is called.
        cameraId = getIntent().getIntExtra(cameraTypeKey, 0);

        recorderView.setDefaultOpenCameraID(cameraId);
        RecordParam param = getIntent().getParcelableExtra(RECORD_PARAM_KEY);
        if (param != null) {
            ((RecorderView) recorderView).setRecordParam(param);
        }

        recorderView.onCreate();

        boolean superMode = ConfigPrefs.getInstance(this).isSuperUser();
        boolean authMode = ConfigPrefs.getInstance(this).isAuthenUser();

        // The dialog is shown only once
        if ((superMode || authMode) && !ActionReporter.isMarked(ThrottleKeys.RECORD_PERMISSION_DIALOG)) {
            showRecordPermissionDialog(superMode, authMode);
            // The mark is written as soon as the dialog is shown, whatever the user then does with
            // it.
            ActionReporter.mark(ThrottleKeys.RECORD_PERMISSION_DIALOG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recorderView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorderView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        recorderView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorderView != null) {
            recorderView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching the activity is passed on, whatever its request code.
        recorderView.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean checkStorageReady() {
        String state = NetworkUtils.getState();
        if (state.contains("")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canRecordAudioVideo(Context context) {
        boolean ext = true;
        try {
            // Camera.open returns null on a device with no back-facing camera, and the exception
            // from release then makes the result false. The camera is released at once so the
            // probe leaves it free.
            Camera camera = Camera.open();
            camera.release();

            int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // Probes the microphone at 8 kHz, mono, 16-bit PCM with the smallest allowed buffer.
            // An AudioRecord that fails to initialise throws IllegalStateException on
            // startRecording, which also makes the result false.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            audioRecord.startRecording();
            audioRecord.release();
        } catch (Exception e) {
            ext = false;
            e.printStackTrace();
        }
        return ext;
    }


    private void showRecordPermissionDialog(boolean superMode, boolean authMode) {
        RecordPermissionDialog dialog = new RecordPermissionDialog(RecorderActivity.this, superMode, authMode);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key closes the activity only if the view
        // acts on it.
        recorderView.onBackPressed();
    }
}
