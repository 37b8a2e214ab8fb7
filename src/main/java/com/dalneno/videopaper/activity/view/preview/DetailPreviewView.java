/*
 * Builds its own children in code: a cropped full-size picture, a text overlay near the top and a
 * row of up to three buttons at the bottom. The mode decides the first button's label, whether the
 * second button shows and what the overlay says, and it is reapplied on each setMode. Visibility
 * changes become onPreviewShown and onPreviewHidden calls. Button taps become one or two callback
 * calls that end with onSetActionDone. Hooks that only PreviewCallback has are reached through an
 * instanceof check.
 */
package com.dalneno.videopaper.activity.view.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen look at a wallpaper as it would appear where it is set: the desktop and lock screen
 * (mode 0), a QQ/WeChat chat (mode 1), the WeChat moments cover (mode 2) or as the floating
 * foreground (mode 3). Its buttons set the wallpaper there; a tap on the picture hides or shows
 * the controls. Screens hear of it through Callback (or PreviewCallback).
 */
public class DetailPreviewView extends FrameLayout implements View.OnClickListener {

    /**
     * Values for setMode; any other value is handled like MODE_WALLPAPER.
     */
    public static final int MODE_WALLPAPER = 0;
    public static final int MODE_QQ_WECHAT = 1;
    public static final int MODE_CIRCLE_COVER = 2;
    public static final int MODE_FOREGROUND = 3;

    /** onSetActionDone types: where the wallpaper was set. */
    public static final int ACTION_DESKTOP = 1;
    public static final int ACTION_LOCK = 2;
    public static final int ACTION_CHAT = 3;
    public static final int ACTION_CIRCLE = 4;
    public static final int ACTION_FOREGROUND = 5;

    /**
     * What a screen showing the preview hears of it. Every method has a default, so a screen
     * takes only the ones it needs.
     */
    public interface Callback {
        default void onSetActionDone(int type) {
        }

        default void onPreviewShown() {
        }

        default void onPreviewHidden() {
        }

        default void onPreviewClose() {
        }

        default void onPreviewClosed() {
        }

        default void onPreviewDismiss() {
        }

        default void onPreviewTap() {
        }

        default void onPreviewClick() {
        }

        default void onPreviewClicked() {
        }

        default void onPreviewPressed() {
        }

        default void onPreviewOpen() {
        }

        default void onPreviewSetDesktop() {
        }

        default void onPreviewSetLock() {
        }

        default void onPreviewSetWallpaper() {
        }

        default void onPreviewSetTransparent() {
        }

        default void onPreviewApply() {
        }

        default void onPreviewSetCircle() {
        }

        default void onSetCircleClick() {
        }

        default void onPreviewDownload() {
        }

        default void onPreviewShare() {
        }

        default void onPreviewFavorite() {
        }

        default void onPreviewLike() {
        }

        default void onPreviewComment() {
        }

        default void onPreviewVideo() {
        }

        default void onPreviewVip() {
        }

        default void onPreviewUnlock() {
        }

        default void onPreviewScaleStart() {
        }

        default void onPreviewScaleEnd() {
        }
    }

    /**
     * The callback of screens that also follow the preview's playback.
     */
    public interface PreviewCallback extends Callback {
        default void onPreviewDismissed() {
        }

        default void onPreviewReset() {
        }

        default void onPreviewStart() {
        }

        default void onPreviewStarted() {
        }

        default void onPreviewPaused() {
        }

        default void onPreviewResumed() {
        }

        default void onPreviewEnd() {
        }

        default void onPreviewEnded() {
        }

        default void onSetAsForegroundFromPreview() {
        }
    }

    /**
     * Shows the picture given to setBg; a tap on it toggles the controls.
     */
    private final ImageView ivBg;
    private final TextView tvOverlay;
    /**
     * The bottom row that holds the three buttons.
     */
    private final LinearLayout controls;
    /**
     * Its label and the action it fires depend on the mode.
     */
    private final TextView btnFirst;
    /**
     * Shown only in MODE_WALLPAPER, where it sets the lock screen.
     */
    private final TextView btnSecond;
    private final TextView btnClose;
    private Callback callback;
    private int mode = MODE_WALLPAPER;
    /**
     * Set by startPlay and cleared whenever the view leaves VISIBLE, so it stays false while the
     * preview is hidden.
     */
    private boolean playing = false;

    public DetailPreviewView(Context context) {
        this(context, null);
    }

    public DetailPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        ivBg = new ImageView(context);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvOverlay = new TextView(context);
        tvOverlay.setTextColor(Color.WHITE);
        // The size is in sp, the default unit of TextView.
        tvOverlay.setTextSize(40);
        tvOverlay.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        overlayParams.topMargin = dp(80);
        addView(tvOverlay, overlayParams);

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        btnFirst = button(context);
        btnSecond = button(context);
        btnClose = button(context);
        btnClose.setText(R.string.detail_preview_close);
        controls.addView(btnFirst);
        controls.addView(btnSecond);
        controls.addView(btnClose);
        LayoutParams controlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        controlParams.bottomMargin = dp(32);
        addView(controls, controlParams);

        ivBg.setOnClickListener(this);
        // Starts hidden; no callback is set yet, so this call reports nothing.
        setVisibility(GONE);
        // Runs last because it needs the buttons, overlay and controls created above.
        applyMode();
    }

    private TextView button(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(0x66000000);
        tv.setPadding(dp(16), dp(10), dp(16), dp(10));
        // A width of 0 with weight 1 splits the row equally among the visible buttons: thirds in
        // wallpaper mode, halves when the second button is gone.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = dp(6);
        params.rightMargin = dp(6);
        tv.setLayoutParams(params);
        tv.setOnClickListener(this);
        return tv;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, dp(6) is 16.5 + 0.5 = 17, and dp(32) is 88
        // + 0.5, cut to 88.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Where the wallpaper is previewed; see the MODE_ constants.
     */
    public void setMode(int mode) {
        this.mode = mode;
        applyMode();
    }

    public int getMode() {
        return mode;
    }

    private void applyMode() {
        // Set before the switch, so a move away from wallpaper mode hides the lock button again.
        btnSecond.setVisibility(mode == MODE_WALLPAPER ? VISIBLE : GONE);
        switch (mode) {
            case MODE_QQ_WECHAT:
                btnFirst.setText(R.string.detail_preview_set_chat);
                break;
            case MODE_CIRCLE_COVER:
                btnFirst.setText(R.string.detail_preview_set_circle);
                break;
            case MODE_FOREGROUND:
                btnFirst.setText(R.string.detail_preview_set_foreground);
                break;
            default:
                btnFirst.setText(R.string.detail_preview_set_desktop);
                btnSecond.setText(R.string.detail_preview_set_lock);
                break;
        }
        // Refreshes the overlay and makes the controls visible, so a mode change also undoes a tap
        // that hid them.
        loadPreview();
    }

    public void setBg(Bitmap bitmap) {
        ivBg.setImageBitmap(bitmap);
    }

    public ImageView getIvBg() {
        return ivBg;
    }

    /**
     * Lays the look of the target place over the picture: the time on the lock screen, nothing
     * elsewhere.
     */
    public void loadPreview() {
        if (mode == MODE_WALLPAPER) {
            // The time is taken once, when the preview is loaded or the mode is set, and is not
            // updated while the preview is shown.
            tvOverlay.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        } else {
            tvOverlay.setText("");
        }
        controls.setVisibility(VISIBLE);
    }

    /**
     * Shows the preview (a video wallpaper's preview plays while shown).
     */
    public void startPlay() {
        // Set before showing, because the hiding branch of setVisibility is the one that clears
        // it. If the view was already visible, no onPreviewShown is sent, but onPreviewStarted
        // still is.
        playing = true;
        setVisibility(VISIBLE);
        if (callback instanceof PreviewCallback) {
            ((PreviewCallback) callback).onPreviewStarted();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVisibility(int visibility) {
        int old = getVisibility();
        super.setVisibility(visibility);
        // Only a value different from the current one is reported. GONE and INVISIBLE both count
        // as hidden, so a switch between them reports hidden a second time.
        if (callback == null || old == visibility) {
            return;
        }
        if (visibility == VISIBLE) {
            callback.onPreviewShown();
        } else {
            playing = false;
            callback.onPreviewHidden();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivBg) {
            // INVISIBLE keeps the row's space, so the picture does not shift when the controls
            // come back.
            controls.setVisibility(controls.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            if (callback != null) {
                callback.onPreviewTap();
            }
        } else if (v == btnClose) {
            // Hides first, so the callback gets onPreviewHidden before onPreviewClosed and
            // onPreviewClose.
            setVisibility(GONE);
            if (callback != null) {
                callback.onPreviewClosed();
                callback.onPreviewClose();
            }
        } else if (v == btnFirst) {
            // With no callback, this button does nothing in any mode.
            if (callback == null) {
                return;
            }
            switch (mode) {
                case MODE_QQ_WECHAT:
                    callback.onPreviewApply();
                    callback.onSetActionDone(ACTION_CHAT);
                    break;
                case MODE_CIRCLE_COVER:
                    callback.onPreviewSetCircle();
                    callback.onSetActionDone(ACTION_CIRCLE);
                    break;
                case MODE_FOREGROUND:
                    if (callback instanceof PreviewCallback) {
                        ((PreviewCallback) callback).onSetAsForegroundFromPreview();
                    }
                    // Sent to every callback, though only a PreviewCallback hears the foreground
                    // request itself.
                    callback.onSetActionDone(ACTION_FOREGROUND);
                    break;
                // Covers MODE_WALLPAPER and any unknown mode, matching the labels applyMode gives.
                default:
                    callback.onPreviewSetDesktop();
                    callback.onSetActionDone(ACTION_DESKTOP);
                    break;
            }
        } else if (v == btnSecond) {
            if (callback != null) {
                // This button shows only in wallpaper mode, so this path is always its lock-screen
                // action.
                callback.onPreviewSetLock();
                callback.onSetActionDone(ACTION_LOCK);
            }
        }
    }
}
