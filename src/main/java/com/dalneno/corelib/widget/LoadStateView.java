/*
 * Builds in code a white cover holding three centred layouts in one FrameLayout: a spinner with
 * text, an error image with text and a retry button, and an empty image with text and its own
 * button. setState shows at most one of these layouts and hides the whole view for state 0. Pages
 * drive the view through init, showLoading, setState and many alias setters; each of these ends in
 * setState or in a text, image or visibility setter of an inner view. Taps go to the single
 * listener field: the retry button calls onRetry, and the empty button calls onAction on a
 * LoadStateListener or onNothingClick on any other listener. Unless overridden, the default
 * methods chain both taps down to reloadData.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalneno.corelib.R;
import com.dalneno.corelib.net.ErrorMessages;

/**
 * Covers a list or page while it loads, when loading failed and when there is nothing to show.
 * States: 0 hidden (the content shows), 1 loading, 2 error with a retry button, 3 empty ("nothing")
 * with its own button. The buttons call the listener set with setOnRetryListener (or
 * setListener / setLoadStateListener).
 */
public class LoadStateView extends FrameLayout {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * Callbacks of the two buttons. The error button calls onRetry, the empty-state button calls
     * onNothingClick; the other names are the forms implementers use, each handing on to the next
     * so an implementer only overrides the ones it needs.
     */
    public interface OnRetryListener {
        /**
         * Start of the error chain: onRetry, onReload, onRetryLoad, onErrorClick,
         * onRetryReloadAdapter, then reloadData; overriding one link cuts off every link after it.
         */
        default void onRetry() {
            onReload();
        }

        default void onReload() {
            onRetryLoad();
        }

        default void onRetryLoad() {
            onErrorClick();
        }

        default void onErrorClick() {
            onRetryReloadAdapter();
        }

        /** The error button: load the list again. */
        default void onRetryReloadAdapter() {
            reloadData();
        }

        /**
         * Empty by default, so with nothing overridden a tap on either button runs the chain and
         * does nothing.
         */
        default void reloadData() {
        }

        /** The retry was given up. */
        default void onRetryCancel() {
        }

        /**
         * Start of the empty-state chain: onNothingButtonClick, onSecondaryAction,
         * onRetryReloadPage and jumpToMainTab, which then joins the error chain at onRetry. An
         * implementer that overrides just reloadData therefore gets a reload from both buttons.
         */
        default void onNothingClick() {
            onNothingButtonClick();
        }

        default void onNothingButtonClick() {
            onSecondaryAction();
        }

        default void onSecondaryAction() {
            onRetryReloadPage();
        }

        /** The empty-state button: the page's own action (by default the same as retry). */
        default void onRetryReloadPage() {
            jumpToMainTab();
        }

        default void jumpToMainTab() {
            // Hands the empty-state chain back to onRetry, so overriding onRetry also changes what
            // the empty button does, unless an earlier empty-state link is overridden too.
            onRetry();
        }

        default void onRefresh() {
        }
    }

    /**
     * Adds no methods; an implementer is handled exactly as an OnRetryListener.
     */
    public interface StateListener extends OnRetryListener {
    }

    public interface OnStateActionListener extends OnRetryListener {
    }

    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private Button retryButton;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;

    /**
     * Null until one of the three listener setters is called; while it is null, both buttons do
     * nothing.
     */
    private OnRetryListener listener;
    /**
     * -1 only until the constructor's setState runs; after that it holds whatever value was last
     * passed to setState, unchecked.
     */
    private int state = -1;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before setState, which sets the visibility of the three layouts built here.
        buildViews();
        // Hidden until a page says it loads (init, state 1): a page shown from the data it was
        // given sets no state at all.
        setState(STATE_HIDDEN);
    }

    private void buildViews() {
        Context c = getContext();
        // The opaque background hides the content under the cover; setClickable makes the cover
        // consume taps so they don't reach that content.
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        loadingLayout = column(c);
        ProgressBar progress = new ProgressBar(c);
        loadingLayout.addView(progress);
        loadingText = text(c);
        loadingText.setText(R.string.corelib_load_state_loading);
        loadingLayout.addView(loadingText);
        // All three layouts sit at the same centred spot; setState keeps at most one of them
        // visible.
        addView(loadingLayout, centered());

        errorLayout = column(c);
        errorImage = new ImageView(c);
        errorImage.setImageResource(R.drawable.corelib_ic_load_error);
        errorLayout.addView(errorImage);
        errorText = text(c);
        errorText.setText(R.string.corelib_load_state_error);
        errorLayout.addView(errorText);
        retryButton = new Button(c);
        retryButton.setText(R.string.corelib_load_state_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        errorLayout.addView(retryButton);
        addView(errorLayout, centered());

        emptyLayout = column(c);
        emptyImage = new ImageView(c);
        emptyImage.setImageResource(R.drawable.corelib_ic_load_empty);
        emptyLayout.addView(emptyImage);
        emptyText = text(c);
        emptyText.setText(R.string.corelib_load_state_empty);
        emptyLayout.addView(emptyText);
        emptyButton = new Button(c);
        // Starts with the same retry text as the error button until setNothingButtonDesc or
        // setActionText changes it.
        emptyButton.setText(R.string.corelib_load_state_retry);
        emptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoadStateListener is tested first because it is also an OnRetryListener. It gets
                // STATE_EMPTY and the button's current text, e.g. the text set by setActionText.
                if (listener instanceof LoadStateListener) {
                    ((LoadStateListener) listener).onAction(STATE_EMPTY, emptyButton.getText().toString());
                } else if (listener != null) {
                    listener.onNothingClick();
                }
            }
        });
        emptyLayout.addView(emptyButton);
        addView(emptyLayout, centered());
    }

    private static LinearLayout column(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER_HORIZONTAL);
        return l;
    }

    private static TextView text(Context c) {
        TextView t = new TextView(c);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.setTextColor(Color.GRAY);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Back to the first state of a page: loading. */
    public void init() {
        // Same effect as showLoading; reset also routes here.
        setState(STATE_LOADING);
    }

    public void reset() {
        init();
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Exactly one layout matches states 1 to 3. A value outside 0 to 3 leaves all three
        // layouts gone while the view itself stays visible, so only the background shows.
        loadingLayout.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        errorLayout.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        emptyLayout.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        // State 0 sets the whole view to GONE, so the content beneath is visible and gets touches
        // again.
        setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
    }

    public void showState(int state) {
        setState(state);
    }

    public void setLoadState(int state) {
        setState(state);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }

    public void setListener(OnRetryListener listener) {
        setOnRetryListener(listener);
    }

    public void setLoadStateListener(OnRetryListener listener) {
        setOnRetryListener(listener);
    }

    /** Shows the message of an error code (e.g. no network, a server code) on the error state. */
    public void setErrorCode(int code) {
        // The text comes from ErrorMessages for the code, and it replaces any text set by
        // setErrorCause or setTipText.
        errorText.setText(ErrorMessages.getMessage(code));
    }

    public void setErrorCause(CharSequence cause) {
        errorText.setText(cause);
    }

    public void setTipText(CharSequence text) {
        setErrorCause(text);
    }

    public void setErrorImage(int resId) {
        errorImage.setImageResource(resId);
    }

    public void setErrorImage(Drawable drawable) {
        errorImage.setImageDrawable(drawable);
    }

    public void setErrorImageVisibility(int visibility) {
        errorImage.setVisibility(visibility);
    }

    public void setRetryButtonDesc(CharSequence text) {
        retryButton.setText(text);
    }

    public void setRetryButtonVisibility(int visibility) {
        retryButton.setVisibility(visibility);
    }

    /**
     * Sets both buttons at once; setRetryButtonVisibility and setNothingButtonVisibility each set
     * only one.
     */
    public void setButtonVisibility(int visibility) {
        retryButton.setVisibility(visibility);
        emptyButton.setVisibility(visibility);
    }

    public void setLoadingHint(CharSequence text) {
        loadingText.setText(text);
    }

    public void setNothingTip(CharSequence text) {
        emptyText.setText(text);
    }

    public void setEmptyText(CharSequence text) {
        setNothingTip(text);
    }

    public void setNothingImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyIcon(int resId) {
        setNothingImage(resId);
    }

    public void setNotingImage(Drawable drawable) {
        emptyImage.setImageDrawable(drawable);
    }

    public void setNotingImageVisibility(int visibility) {
        emptyImage.setVisibility(visibility);
    }

    public void setNothingButtonDesc(CharSequence text) {
        emptyButton.setText(text);
    }

    public void setActionText(CharSequence text) {
        setNothingButtonDesc(text);
    }

    public void setNothingButtonVisibility(int visibility) {
        emptyButton.setVisibility(visibility);
    }

    public void setBackgroundTransparent() {
        // The view stays clickable, so while it is visible it still consumes taps, even though the
        // content now shows through.
        setBackgroundColor(Color.TRANSPARENT);
    }
}
