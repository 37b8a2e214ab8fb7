/*
 * Previews a picked video on a loop and, when the done label is tapped, builds a CropResult on a
 * worker thread and returns it to the host activity. onInitView reads the path and the length
 * limit from the arguments. cropVideo blocks repeat taps, runs buildResult off the main thread and
 * posts finishWithResult back to it. buildResult reads size, rotation and length through
 * MediaMetadataRetriever, and calls trim only when the video is longer than the limit. trim copies
 * compressed samples from MediaExtractor into MediaMuxer. The cropping flag is written on the main
 * thread, before the worker starts and after it posts back.
 */
package com.dalneno.videopaper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.util3.ThreadUtil2;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;

/**
 * Video step of the DIY crop screen: plays the picked video and, on done, hands it back as the
 * material, cut to the template's length (crop_video_max_duration, in ms; 0 for any length). The
 * result goes back like the picture crop's, as CROP_IMAGE_EXTRA_RESULT.
 */
public class DiyCropVideoFragment extends BaseFragment {

    private VideoView videoView;
    private TextView doneButton;
    private ProgressBar progressView;
    /**
     * File path taken from the CROP_URI argument; the same string feeds the preview and the
     * worker.
     */
    private String sourcePath;
    /**
     * Length limit in ms; 0 or less turns trimming off.
     */
    private int maxDuration;
    /**
     * True from the first tap until the result is posted back; taps in between are ignored.
     */
    private boolean cropping = false;

    @Override
    protected View onCreateContentView() {
        // Views are built in code: a full-size video, the done label at the top end, and a hidden
        // spinner in the centre.
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getActivity());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        doneButton = new TextView(getActivity());
        doneButton.setText(R.string.diy_crop_video_done);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setPadding(40, 30, 40, 30);
        root.addView(doneButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        progressView = new ProgressBar(getActivity());
        progressView.setVisibility(View.GONE);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    protected void onInitView(ViewGroup contentView) {
        Bundle args = getArguments();
        sourcePath = Uri.parse(args.getString(DiyCropActivity.CROP_URI, "")).getPath();
        maxDuration = args.getInt(DiyCropActivity.CROP_VIDEO_MAX_DURATION, 0);
        videoView.setVideoPath(sourcePath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the preview playing until the user taps done.
                mp.setLooping(true);
                videoView.start();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideo();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is paused while the fragment is not in front.
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back stops and releases the player without setting a result.
        videoView.stopPlayback();
    }

    private void cropVideo() {
        // An earlier crop still running means this tap does nothing.
        if (cropping) {
            return;
        }
        cropping = true;
        // The preview is paused and the spinner shown before the worker starts.
        videoView.pause();
        progressView.setVisibility(View.VISIBLE);
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                // This call may read metadata and rewrite a whole file, so it runs on the worker
                // and not on the main thread.
                final CropResult result = buildResult(sourcePath, maxDuration);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread, the flag is cleared and the spinner hidden
                        // before the result is handled, so a failed crop can be tried again.
                        cropping = false;
                        progressView.setVisibility(View.GONE);
                        finishWithResult(result);
                    }
                });
            }
        });
    }

    /**
     * The video as it is when it is no longer than maxDuration, else its first maxDuration ms in a
     * new file. The crop rect is the whole (upright) frame. Null when the video cannot be read.
     */
    static CropResult buildResult(String path, int maxDuration) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure here or inside trim, including a missing file, lands in the catch below
            // and yields null.
            retriever.setDataSource(path);
            // Missing or non-numeric metadata reads as 0 through parseInt.
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A duration read as 0 never exceeds the limit, so such a video is returned untrimmed.
            long duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Rotated streams are stored sideways: a 1920x1080 stream with rotation 90 is reported
            // as 1080x1920, the size the viewer sees.
            if (rotation == 90 || rotation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            String output = path;
            // Example: with a limit of 15000 ms and a 20000 ms video, a new file holds the samples
            // up to 15,000,000 µs. A 10000 ms video, or a limit of 0, returns the source path
            // itself.
            if (maxDuration > 0 && duration > maxDuration) {
                output = createOutputPath();
                // The rotation is passed on so the copy keeps the same display orientation, since
                // its samples are not re-encoded.
                trim(path, output, maxDuration * 1000L, rotation);
            }
            CropResult result = new CropResult();
            result.type = CropResult.CropType.VIDEO;
            result.resultUri = Uri.fromFile(new File(output));
            result.cropRect = new Rect(0, 0, width, height);
            result.width = width;
            result.height = height;
            // remark always holds the source path, even when resultUri points at the trimmed copy.
            result.remark = path;
            return result;
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            return null;
        } finally {
            // A failure in release is only logged, so it cannot replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }
    }

    private static int parseInt(String value) {
        try {
            // Null or unparsable metadata values become 0 instead of throwing.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String createOutputPath() {
        File dir = new File(AppConfig.getBaseDir() + "tmp/crop/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the current time in ms and placed under the base dir's tmp/crop
        // folder, which is created when absent.
        return new File(dir, "crop_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Copies every track's samples before endUs into a new mp4, without re-encoding. */
    @SuppressLint("WrongConstant")
    private static void trim(String input, String output, long endUs, int rotation) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            // The output is MPEG-4 whatever the input container is.
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The orientation hint has to be set before muxer.start(); it stores the rotation as
            // metadata in the output.
            muxer.setOrientationHint(rotation);
            // Maps each extractor track index to its muxer track index; only video and audio
            // tracks are entered.
            Map<Integer, Integer> tracks = new HashMap<>();
            // One heap buffer of at least 1 MiB takes every sample. It grows to the largest
            // maximum input size that any kept track declares, so readSampleData has room for each
            // sample.
            int bufferSize = 1024 * 1024;
            // Every track must be added to the muxer before start(), so this loop finishes before
            // any sample is written.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Samples of all selected tracks arrive interleaved in file order; a negative size
            // marks the end of the stream.
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                Integer track = tracks.get(extractor.getSampleTrackIndex());
                // A sample stamped later than endUs is skipped, not treated as a stop: the loop
                // reads on to the end of the file. A sample at exactly endUs is kept.
                if (time <= endUs && track != null) {
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = time;
                    // The extractor's sample flags are carried over unchanged with each sample.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            // stop finalises the file. The finally block releases both objects even when an
            // exception escapes, and that exception still reaches buildResult.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private void finishWithResult(CropResult result) {
        // The fragment may have been detached while the worker ran; the result is then dropped.
        if (getActivity() == null) {
            return;
        }
        if (result == null) {
            Toast.makeText(AppGlobals.getContext(), R.string.diy_crop_video_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The extras of the launching intent are copied, so the caller gets them back along with
        // the result.
        intent.putExtras(getActivity().getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        getActivity().setResult(android.app.Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
