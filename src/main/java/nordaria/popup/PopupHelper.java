/*
 * Shows small hint popups anchored to a given view. showHint displays a fixed-size image centered
 * above the anchor. showExitHint inflates a layout below the anchor, only while SettingsStore says
 * the hint should show, and dismisses it after three seconds. Both popups are non-focusable and
 * use the same window animation. A failure to show is logged instead of thrown, and the window is
 * still returned so callers can dismiss it.
 */
package nordaria.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import nordaria.common.DisplayUtil;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;

import video.plugin.felink.com.lib_videodetail.R;

public class PopupHelper {

    public static PopupWindow showHint(Context context, View bindView, String text, int xOffset, View.OnClickListener listener) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);

        ImageView contentView = new ImageView(context);
        // The image and the window share the 166 by 41 dp size, so the image fills the popup
        // exactly.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 166), DisplayUtil.dpToPx(context, 41)));
        contentView.setScaleType(ImageView.ScaleType.CENTER);
        contentView.setImageResource(R.drawable.mainactivity_hint_popup);
        container.addView(contentView);

        contentView.setOnClickListener(listener);

        int[] location = new int[2];
        bindView.getLocationOnScreen(location);

        PopupWindow mPopupWindow = new PopupWindow(container, DisplayUtil.dpToPx(context, 166), DisplayUtil.dpToPx(context, 41));
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        mPopupWindow.setAnimationStyle(R.style.cleanerDeepDialogWindowAnim);
        try {
            // x centers the popup on the anchor's horizontal middle, shifted by xOffset. y places
            // it 48 dp above the anchor's top, which leaves 7 dp between its 41 dp height and the
            // anchor. For example, with an anchor at x 100 that is 200 px wide, xOffset 0 and 166
            // dp equal to 332 px, x is 100 + 100 - 166 = 34.
            mPopupWindow.showAtLocation(bindView,
                    Gravity.NO_GRAVITY,
                    location[0] + bindView.getWidth() / 2 + xOffset - DisplayUtil.dpToPx(context, 166) / 2,
                    location[1] - DisplayUtil.dpToPx(context, 48));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return mPopupWindow;
    }

    public static PopupWindow showExitHint(Context context, View bindView, int xOffset, View.OnClickListener listener) {
        PopupWindow popup = null;

        if (bindView == null) {
            return popup;
        }

        boolean shouldShow = SettingsStore.getInstance(context).shouldShowExitHint();
        if (!shouldShow) {
            return popup;
        }

        // The flag is written before the popup is built, so it changes even if showing fails
        // later.
        SettingsStore.getInstance(context).setExitHintShown(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_exit_detail, null);
        contentView.setOnClickListener(listener);

        int[] location = new int[2];
        bindView.getLocationOnScreen(location);

        popup = new PopupWindow(contentView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setAnimationStyle(R.style.cleanerDeepDialogWindowAnim);
        try {
            // The popup's left edge sits 25 dp to the right of the anchor's left edge plus
            // xOffset, and its top sits 48 dp below the anchor's top.
            popup.showAtLocation(bindView, Gravity.NO_GRAVITY, location[0] + xOffset + DisplayUtil.dpToPx(context, 25), location[1] + DisplayUtil.dpToPx(context, 48));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // popup is assigned more than once, so the Runnable needs this final copy to capture it.
        final PopupWindow finalPopup = popup;
        AppGlobals.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check skips a popup the caller has already closed within the three
                    // seconds.
                    if (finalPopup != null && finalPopup.isShowing()) {
                        finalPopup.dismiss();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }, 3000L);

        return popup;
    }
}
