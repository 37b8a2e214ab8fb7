/*
 * Shows a full-screen guide overlay that pans and zooms three drawables in a looping sequence and
 * reports button taps to an OperationListener. Attaching to a window binds the buttons and builds
 * the AnimatorSet, whose per-scene scales and offsets live in fields read by the update listeners;
 * detaching cancels the set and drops it. startAnimationDelayed has effect only after attachment,
 * since it starts only a non-null set, and the loop restarts through a Handler message queued when
 * the set ends. Go and play store a closed flag and hide the view, while ignore opens a launcher
 * settings screen when the edition matches and finishes the host activity.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.ToastUtil2;
import nordaria.common.ChannelInfo;
import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;

import java.lang.ref.WeakReference;

public class GuideView extends SwipeBackLayout implements View.OnClickListener {
    /**
     * Built on the Looper of the thread that constructs the view, so restarts and the delayed
     * start run there. The same handler carries both message 100 and the posted start Runnable,
     * which lets pauseAnimation clear both in one call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Restart the guide animation once the sequence has finished
            if (msg.what == 100 && animatorSet != null) {
                animatorSet.start();
            }
        }
    };
    /**
     * Null until setOnOperationPerformListener is called; every call site checks it, so clicks
     * still do their own work without a listener.
     */
    OperationListener operationListener;
    /**
     * Held weakly so the view does not keep the host activity alive. It is null before setActivity
     * and after detach, and then the ignore button only notifies and shows its toast.
     */
    private WeakReference<Activity> activityRef;
    private ImageView guideImage;
    private View goButton;
    private View ignoreButton;
    private View playButton;
    private AnimatorSet animatorSet;
    private int screenWidth;
    private int screenHeight;
    /**
     * Per-scene values shared with the update listeners: offsetA and offsetC hold base (x, y)
     * translations, sizeB holds the scaled size of the second image, and each scale array repeats
     * one uniform factor in both slots.
     */
    private float[] offsetA = new float[2];
    private float[] sizeB = new float[2];
    private float[] offsetC = new float[2];
    private float[] scaleA = new float[2];
    private float[] scaleB = new float[2];
    private float[] scaleC = new float[2];
    /**
     * baseMatrix holds only scene A's scale and matrixC only scene C's. Each frame copies one of
     * them and adds the animated translation, so the stored matrices stay unchanged after setup.
     */
    private Matrix baseMatrix;
    private Matrix matrixB;
    private Matrix matrixC;

    public GuideView(@NonNull Context context) {
        this(context, null);
    }

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Screen size is read once here, and setupAnimations derives every scale and centring
        // offset from it.
        screenWidth = DisplayUtil.getScreenWidth(getContext().getApplicationContext());
        screenHeight = DisplayUtil.getScreenHeight(getContext().getApplicationContext());

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.activity_guide, this);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the page-end event sent in onDetachedFromWindow.
        CvAnalysis.submitPageStartEvent(getContext(), 98030035);
        // Views are looked up and the AnimatorSet is rebuilt on every attach, because
        // onDetachedFromWindow discards the previous set.
        bindViews();
    }

    private void bindViews() {
        guideImage = (ImageView) findViewById(R.id.iv_guide_post);
        goButton = findViewById(R.id.btn_guide_go);
        ignoreButton = findViewById(R.id.btn_guide_ignore);
        playButton = findViewById(R.id.btn_guide_play);

        ignoreButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        setupAnimations();
    }

    private void setupAnimations() {
        guideImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        int[] iA = getScaledImageSize(R.drawable.ic_guide_1);
        guideImage.setImageResource(R.drawable.ic_guide_1);

        baseMatrix = new Matrix();

        // Cover-fit at 140%: the larger of the two ratios makes the image cover both dimensions.
        // Example: a 1080x1920 screen and a 720x1280 image give max(2.1, 2.1) = 2.1.
        float scaleA = Math.max(screenWidth * 1.4f / iA[0], screenHeight * 1.4f / iA[1]);
        Log.e("GuideActivity", "scaleA : " + scaleA + ", imageA: " + iA[0] + ", " + iA[1]);

        // Negative offsets shift the scaled image left and up by a fixed fraction of its scaled
        // size; aniA multiplies these by a factor on each frame.
        float transDxA = -(iA[0] * scaleA) * 0.3125f;
        float transDyA = -(iA[1] * scaleA) * 0.21875f;

        this.scaleA[0] = scaleA;
        this.scaleA[1] = scaleA;
        offsetA[0] = transDxA;
        offsetA[1] = transDyA;

        baseMatrix.setScale(scaleA, scaleA);
        Matrix matrixA = new Matrix(baseMatrix);
        // Static first frame, set before the animation runs. It equals aniA at value 0.6, where
        // the x factor 2 - 0.6 is 1.4 and the y factor (0.6 - 0.5) * 2 is about 0.2.
        matrixA.postTranslate(transDxA * 1.4f, transDyA * 0.100000024f * 2);

        guideImage.setImageMatrix(matrixA);

        // 第二场景
        int[] iB = getScaledImageSize(R.drawable.ic_guide_2);

        // Exact cover-fit, then centred by splitting the overflow evenly. A 1080-wide screen and a
        // 720-wide image at scale 2.0 give dx = (1080 - 1440) / 2 = -180.
        float scaleB = Math.max(screenWidth * 1f / iB[0], screenHeight * 1f / iB[1]);
        Log.e("GuideActivity", "scaleB : " + scaleB + ", imageB: " + iB[0] + ", " + iB[1]);
        matrixB = new Matrix();
        matrixB.setScale(scaleB, scaleB);

        float transDxB = (screenWidth - iB[0] * scaleB) / 2;
        float transDyB = (screenHeight - iB[1] * scaleB) / 2;
        matrixB.postTranslate(transDxB, transDyB);

        this.scaleB[0] = scaleB;
        this.scaleB[1] = scaleB;
        // Scaled image size kept for aniB, which recomputes the centring for each animated scale.
        sizeB[0] = iB[0];
        sizeB[1] = iB[1];

        // 第三场景
        int[] iC = getScaledImageSize(R.drawable.ic_guide_3);

        // Cover-fit at 120%. matrixC keeps only this scale, and aniC adds the translation on each
        // frame.
        float scaleC = Math.max(screenWidth * 1.2f / iC[0], screenHeight * 1.2f / iC[1]);
        Log.e("GuideActivity", "scaleC: " + scaleC + ", imageC: " + iC[0] + ", " + iC[1]);

        float transDxC = -(iC[0] * scaleC) * 0.03125f;
        float transDyC = -(iC[1] * scaleC) * 0.09375f;

        Matrix matrixC = new Matrix();
        matrixC.setScale(scaleC, scaleC);

        this.matrixC = matrixC;

        this.scaleC[0] = scaleC;
        this.scaleC[1] = scaleC;
        offsetC[0] = transDxC;
        offsetC[1] = transDyC;

        animatorSet = new AnimatorSet();
        // Runs from 0.6 to 1. The x factor 2 - v falls from 1.4 to 1 while the y factor (v - 0.5)
        // * 2 rises from about 0.2 to 1. With negative offsets, the image moves right and up.
        ValueAnimator aniA = ValueAnimator.ofFloat(0.6f, 1f);
        aniA.setDuration(2000);
        aniA.setInterpolator(new AccelerateDecelerateInterpolator());
        aniA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Copies baseMatrix so it stays a scale-only base for the next frame and the next
                // loop.
                Matrix mx = new Matrix(baseMatrix);
                mx.postTranslate(offsetA[0] * (2 - fraction), offsetA[1] * (fraction - 0.5f) * 2);
                guideImage.setImageMatrix(mx);
            }
        });
        aniA.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // All three scenes share guideImage, so each scene swaps in its drawable when it
                // starts; on a restart this puts scene A's image back.
                guideImage.setImageResource(R.drawable.ic_guide_1);
            }
        });

        // Zooms from the exact cover scale to half a unit larger, for example from 2.0 to 2.5.
        ValueAnimator aniB = ValueAnimator.ofFloat(this.scaleB[0], this.scaleB[0] + 0.5f);
        aniB.setDuration(2000);
        aniB.setInterpolator(new AccelerateDecelerateInterpolator());
        aniB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                Matrix mx = new Matrix();
                mx.setScale(fraction, fraction);
                // The centring offset is recomputed for the current scale and then multiplied by
                // 1.125 in x and 1.0625 in y. Whenever the image overflows the screen the offset
                // is negative, so this pushes the image further left and up than exact centring.
                mx.postTranslate((screenWidth - sizeB[0] * fraction) / 2 * 1.125f, (screenHeight - sizeB[1] * fraction) / 2 * 1.0625f);
                guideImage.setImageMatrix(mx);
            }
        });
        aniB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                guideImage.setImageResource(R.drawable.ic_guide_2);
            }
        });

        // Runs from 4 to 1. The x factor v / 2 + 0.5 goes from 2.5 to 1 and the y factor v goes
        // from 4 to 1, so the image pans back to its final offsetC position.
        ValueAnimator aniC = ValueAnimator.ofFloat(4f, 1f);
        aniC.setDuration(2000);
        aniC.setInterpolator(new AccelerateDecelerateInterpolator());
        aniC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                Matrix mx = new Matrix(GuideView.this.matrixC);
                mx.postTranslate(offsetC[0] * (fraction / 2 + 0.5f), offsetC[1] * fraction);
                guideImage.setImageMatrix(mx);
            }
        });
        aniC.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                guideImage.setImageResource(R.drawable.ic_guide_3);
            }
        });

        // cancel() on a started set also delivers onAnimationEnd, so a cancel queues this restart
        // too. A null animatorSet or removing the queued message (pauseAnimation) stops the loop.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.obtainMessage(100).sendToTarget();
            }
        });

        // Each scene runs for 2000 ms, so one pass takes 6 seconds before onAnimationEnd queues
        // the restart.
        animatorSet.playSequentially(aniA, aniB, aniC);
    }

    /**
     * Reads only the bitmap bounds, without allocating pixels, and rescales them by density / 1.5.
     * At density 3.0, a decoded width of 360 becomes 720; the int cast truncates any fraction.
     */
    private int[] getScaledImageSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        float scale = DisplayUtil.getDensity() / 1.5f;
        Log.e("GuideActivity", "image scale : " + scale);
        return new int[]{(int) (options.outWidth * scale), (int) (options.outHeight * scale)};
    }

    /**
     * Posted through handler so that pauseAnimation can cancel a start that is still pending. It
     * does nothing if the set is null when it runs, for example after detach or stopAnimation.
     */
    public void startAnimationDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        }, 800);
    }

    public void pauseAnimation() {
        if (animatorSet != null) {
            // cancel must come before removeCallbacksAndMessages. The cancel queues the restart
            // message, and clearing the queue afterwards drops it along with any pending delayed
            // start.
            animatorSet.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Because the set is nulled after cancel, the restart message queued by cancel finds no
        // set and the loop ends. It cannot run again until the next attach rebuilds the set.
        animatorSet = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CvAnalysis.submitPageEndEvent(getContext(), 98030035);

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
        // Cleared so that a later click cannot reach the activity.
        activityRef = null;
    }

    @Override
    public void onClick(final View v) {
        if (v == goButton || v == playButton) {
            // The closed flag is stored before the listener is notified, for both go and play.
            markGuideClosed(getContext());

            if (v == goButton) {
                if (operationListener != null) {
                    operationListener.onGoClicked(v);
                }
                CvAnalysis.submitClickEvent(v.getContext(), 98030035, 98030037, 100, 21);
            } else {
                if (operationListener != null) {
                    operationListener.onPlayClicked(v);
                }
                CvAnalysis.submitClickEvent(v.getContext(), 98030035, 98030036, 100, 21);
            }

            ToastUtil2.instance.show(R.string.guide_setting_tips);

            if (animatorSet != null) {
                animatorSet.cancel();
            }
            // GONE hides the overlay without detaching it, so animatorSet is not discarded here.
            setVisibility(GONE);

        } else if (v == ignoreButton) {
            if (operationListener != null) {
                operationListener.onIgnoreClicked(v);
            }
            CvAnalysis.submitClickEvent(v.getContext(), 98030035, 98030038, 100, 21);
            ToastUtil2.instance.show(R.string.guide_video_launcher_close_tips);

            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    Intent intent = new Intent();
                    // The launcher package depends on the edition. If neither edition matches, the
                    // intent has no component and only finish runs.
                    if (ChannelInfo.isMainEdition()) {
                        intent.setClassName(AppConfig.MAIN_LAUNCHER_PACKAGE, "com.nd.hilauncherdev.settings.LauncherLayoutSettingsActivity");
                    } else if (ChannelInfo.isOverseasEdition()) {
                        intent.setClassName(AppConfig.OVERSEAS_LAUNCHER_PACKAGE, "com.nd.hilauncherdev.settings.LauncherLayoutSettingsActivity");
                    }
                    if (intent.getComponent() != null) {
                        ActivityLauncher.startActivitySafely(activity, intent);
                    }
                    // The host activity is finished whether or not a settings screen was launched.
                    activity.finish();
                }
            }
        }
    }

    public void markGuideClosed(Context context) {
        try {
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            SharedPreferences.Editor editor = settingsStore.getPreferences().edit();
            editor.putBoolean("key_plugin_close_guide", true);
            // commit writes synchronously, so the flag is stored before the view hides. Any
            // failure is logged and the click handling continues.
            editor.commit();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setOnOperationPerformListener(OperationListener l) {
        operationListener = l;
    }

    /**
     * Each callback fires before the matching analytics event. For go and play, the closed flag is
     * already stored when it fires.
     */
    public interface OperationListener {
        void onPlayClicked(View v);

        void onGoClicked(View v);

        void onIgnoreClicked(View v);
    }
}
