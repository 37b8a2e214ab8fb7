/*
 * Main lock page that shows a floating controller on each side, sized from widths and a height
 * kept in settings, and each controller plays a guide animation. The page index decides which
 * sides are available: the first page has no left controller and the last has no right one. The
 * flags recorded there gate later showing, hiding and guide starts. A broadcast receiver
 * registered while the view is attached lets other code show or hide the controllers. Lock, pause,
 * resume, screen and unlock callbacks start or stop the guides and forward to the toolbox manager
 * when one is set.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.nd.s.R;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.widget.Ios8ToolBoxViewManager;
import com.nd.hilauncherdev.kitset.util.LockScreenUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

public class SoExpandMainView extends BaseLockChildView {

    /**
     * Registered in onAttachedToWindow and cleared on detach; a non-null value means it is
     * currently registered.
     */
    ExpandActionReceiver receiver;

    ControllerView leftController;

    ControllerView rightController;

    Ios8ToolBoxViewManager toolBoxManager;

    /**
     * False when the current page is the first one, so the left controller must stay gone. The
     * receiver, onScreenOn and onUnLock check this before touching the left controller.
     */
    boolean leftVisible = true;

    /**
     * False when the current page is the last one; mirrors leftVisible for the right controller.
     */
    boolean rightVisible = true;

    public SoExpandMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoExpandMainView(Context context) {
        this(context, null);
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        setupPlaceholder();
        // The controllers are created before touch is disabled; the touch listener on each
        // controller can later turn touch back on from settings.
        createChildViews();
        applyDisableTouch();
    }

    private void setupPlaceholder() {
        // 占位
    }

    private void createChildViews() {
        // Turning clipping off lets controller content, such as the guide image sliding up to 30dp
        // inward, draw past the bounds of its parent.
        setClipToPadding(false);
        setClipChildren(false);

        leftController = createController(ControllerView.LEFT, SettingsStore.getInstance(getContext()).getLeftExpandWidth());
        addView(leftController);
        rightController = createController(ControllerView.RIGHT, SettingsStore.getInstance(getContext()).getRightExpandWidth());
        addView(rightController);
    }

    private void applyDisableTouch() {
        // 初始化无法响应事件
        setDisableTouchEvent(true);
    }

    @Override
    public void onLock(boolean animate) {
        super.onLock(animate);

        if (toolBoxManager != null) {
            toolBoxManager.handleLock();
        }

        // 左边箭头左浮动宽度
        if (leftController != null) {
            // Widths and height are read again on every lock, so settings changed since
            // construction take effect. The params repeat those built in createController.
            int leftExpandWidth = SettingsStore.getInstance(getContext()).getLeftExpandWidth();
            int leftFloatHeight = SettingsStore.getInstance(getContext()).getExpandFloatHeight();
            RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LockScreenUtil.dip2px(getContext(),
                    leftFloatHeight));
            leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The left side keeps a WRAP_CONTENT width with a minimum width, whereas the right
            // side gets a fixed width in its params.
            leftController.setMinimumWidth(LockScreenUtil.dip2px(getContext(), leftExpandWidth));
            leftController.setLayoutParams(leftLayout);
        }

        // 右边箭头右浮动宽度
        if (rightController != null) {
            int rightExpandWidth = SettingsStore.getInstance(getContext()).getRightExpandWidth();
            int rightFloatHeight = SettingsStore.getInstance(getContext()).getExpandFloatHeight();
            RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(LockScreenUtil.dip2px(getContext(), rightExpandWidth),
                    LockScreenUtil.dip2px(getContext(), rightFloatHeight));
            rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightController.setLayoutParams(rightLayout);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerExpandReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterExpandReceiver();
    }

    private void registerExpandReceiver() {
        try {
            // The null check stops a second registration if the view is attached again without a
            // detach in between.
            if (receiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_show_expand_view");
                intentFilter.addAction("action_hide_expand_main_view");
                receiver = new ExpandActionReceiver();
                getContext().registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void unregisterExpandReceiver() {
        try {
            if (receiver != null) {
                getContext().unregisterReceiver(receiver);
                // Clearing the field lets the next attach register a fresh receiver.
                receiver = null;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void setStatusBarHeight(int top, boolean visible) {

    }

    @Override
    public void setCurrentViewIndex(int currentIndex, int modCount) {

        // After the base call, the index decides each side. For example, with modCount 3, index 0
        // hides the left controller, index 2 hides the right one, and index 1 shows both; with
        // modCount 1 both are gone.
        super.setCurrentViewIndex(currentIndex, modCount);

        // 如果是第一页，不显示左边的
        if (currentIndex == 0) {
            // GONE, unlike INVISIBLE, frees the controller's space. The flag is recorded so that
            // later show and hide calls leave this side alone.
            leftController.setVisibility(View.GONE);
            leftVisible = false;
        } else {
            leftController.setVisibility(View.VISIBLE);
            leftVisible = true;
        }

        // 如果是最后一页，不显示右边的
        if (currentIndex == modCount - 1) {
            rightController.setVisibility(View.GONE);
            rightVisible = false;
        } else {
            rightController.setVisibility(View.VISIBLE);
            rightVisible = true;
        }

    }

    private ControllerView createController(int side, int width) {
        ControllerView controller = new ControllerView(getContext(), side);

        // Both sides use the same float height from settings, converted from dp to pixels.
        int leftFloatHeight = SettingsStore.getInstance(getContext()).getExpandFloatHeight();

        RelativeLayout.LayoutParams llp = null;
        if (side == ControllerView.LEFT) {
            // On the left, the width wraps its content but is at least the given width; on the
            // right, the width is fixed. For example, if the setting converts to 120 px, the left
            // controller is at least 120 px wide and the right one exactly 120 px.
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LockScreenUtil.dip2px(getContext(), leftFloatHeight));
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            controller.setMinimumWidth(LockScreenUtil.dip2px(getContext(), width));
        } else if (side == ControllerView.RIGHT) {
            llp = new RelativeLayout.LayoutParams(LockScreenUtil.dip2px(getContext(), width), LockScreenUtil.dip2px(getContext(),
                    leftFloatHeight));
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        controller.setLayoutParams(llp);
        controller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Each touch on a controller re-reads the setting and passes it to this page, so
                // touch stays off until a controller is touched while the setting allows it.
                // Returning false leaves the event to the controller's normal handling.
                setDisableTouchEvent(SettingsStore.getInstance(getContext()).isExpandTouchDisabled());
                return false;
            }
        });
        return controller;
    }

    @Override
    public void resetDisableTouchEvent() {
        // Puts touch back in the disabled state set by init; the next controller touch can undo it
        // again.
        setDisableTouchEvent(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toolBoxManager != null) {
            toolBoxManager.pause();
        }

        if (leftController != null) {
            // Pausing stops both guides whatever the visibility flags say, and stopGuide leaves
            // both images hidden.
            leftController.stopGuide();
        }

        if (rightController != null) {
            rightController.stopGuide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolBoxManager != null) {
            toolBoxManager.resume();
        }

        if (leftController != null) {
            // startGuide itself returns early unless the settings allow a guide and no run is in
            // progress.
            leftController.startGuide();
        }

        if (rightController != null) {
            rightController.startGuide();
        }
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        if (toolBoxManager != null) {
            toolBoxManager.handleScreenOff();
        }

        if (leftController != null) {
            leftController.stopGuide();
        }

        if (rightController != null) {
            rightController.stopGuide();
        }
    }

    @Override
    public void onScreenOn() {
        super.onScreenOn();
        // Screen-on only restarts the guides on sides that the page index leaves visible.
        if (leftController != null && leftVisible) {
            leftController.startGuide();
        }

        if (rightController != null && rightVisible) {
            rightController.startGuide();
        }
    }

    @Override
    public void onUnLock(boolean pullUp) {
        super.onUnLock(pullUp);

        if (leftController != null) {
            // The guides stop first. Then the visible sides become INVISIBLE rather than GONE, so
            // they keep their layout space and the show broadcast can bring them back.
            leftController.stopGuide();
        }

        if (rightController != null) {
            rightController.stopGuide();
        }

        if (leftController != null && leftVisible) {
            leftController.setVisibility(View.INVISIBLE);
        }
        if (rightController != null && rightVisible) {
            rightController.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (toolBoxManager != null) {
            // Forwards each layout pass to the toolbox manager when one is set.
            toolBoxManager.updateLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
    }

    @Override
    public void reset() {
        // Stops both guides without changing the visibility flags.
        if (leftController != null) {
            leftController.stopGuide();
        }
        if (rightController != null) {
            rightController.stopGuide();
        }
    }

    /**
     * Handles the two actions registered in registerExpandReceiver; a null action or any other
     * action is ignored.
     */
    private class ExpandActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("action_show_expand_view")) {
                // Only sides left available by setCurrentViewIndex are shown, so the first or last
                // page does not regain its edge controller this way.
                if (leftController != null && leftVisible) {
                    leftController.setVisibility(View.VISIBLE);
                }
                if (rightController != null && rightVisible) {
                    rightController.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("action_hide_expand_main_view")) {
                // Hiding uses INVISIBLE, so the controllers keep their layout and can be shown
                // again.
                if (leftController != null && leftVisible) {
                    leftController.setVisibility(View.INVISIBLE);
                }
                if (rightController != null && rightVisible) {
                    rightController.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 左侧或右侧的浮动控制牌
     */
    class ControllerView extends RelativeLayout {
        static final int LEFT = 0;

        static final int RIGHT = 1;

        /**
         * True from the start of the animator set until it ends for good or is cancelled;
         * startGuide will not start while it is set.
         */
        boolean animating = false;

        int side;

        ImageView guideImage, idleGuideImage;

        AnimatorSet animatorSet;

        /**
         * Runs left in the current guide cycle; it is decremented each time the set starts and
         * checked each time it ends.
         */
        int repeatCount;

        /**
         * 控制图标左右移动
         * 
         * @param context
         * @param side
         */
        public ControllerView(Context context, int side) {
            super(context);
            guideImage = new ImageView(getContext());
            idleGuideImage = new ImageView(getContext());
            // Both images share this one params object, so they sit at the same spot: 150dp above
            // the bottom and 10dp in from the controller's outer edge.
            LayoutParams imageViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageViewLayout.addRule(ALIGN_PARENT_BOTTOM);
            imageViewLayout.bottomMargin = LockScreenUtil.dip2px(getContext(), 150);

            this.side = side;
            if (side == LEFT) {
                imageViewLayout.addRule(ALIGN_PARENT_LEFT);
                imageViewLayout.leftMargin = LockScreenUtil.dip2px(getContext(), 10);
                guideImage.setImageResource(R.drawable.lock_expand_left_guide);
                idleGuideImage.setImageResource(R.drawable.lock_expand_left_guide_1);

            } else if (side == RIGHT) {
                imageViewLayout.addRule(ALIGN_PARENT_RIGHT);
                imageViewLayout.rightMargin = LockScreenUtil.dip2px(getContext(), 10);
                guideImage.setImageResource(R.drawable.lock_expand_right_guide);
                idleGuideImage.setImageResource(R.drawable.lock_expand_right_guide_1);
            }

            guideImage.setLayoutParams(imageViewLayout);

            idleGuideImage.setLayoutParams(imageViewLayout);
            guideImage.setVisibility(View.INVISIBLE);
            idleGuideImage.setVisibility(View.INVISIBLE);
            addView(guideImage);
            // The idle image is added last, so it draws above the guide image. Both start
            // invisible until a guide runs or ends.
            addView(idleGuideImage);

            setupAnimations();

            setClipToPadding(false);
            setClipChildren(false);
        }

        private void setupAnimations() {
            animating = false;
            repeatCount = 3;
            // Fades the guide image in over one second, with values from 0 to 255 as
            // ImageView.setAlpha(int) expects.
            ValueAnimator alphaOnLightAnimate = ObjectAnimator.ofFloat(0, 255);
            alphaOnLightAnimate.setDuration(1000L);
            alphaOnLightAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    guideImage.setAlpha(value);
                    // Each update switches from the idle image to the guide image.
                    idleGuideImage.setVisibility(View.INVISIBLE);
                    guideImage.setVisibility(View.VISIBLE);
                }
            });

            ValueAnimator alphaOffLightAnimate = ObjectAnimator.ofFloat(255, 0);
            alphaOffLightAnimate.setDuration(1000L);
            alphaOffLightAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int alpha = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    guideImage.setAlpha(alpha);
                    // 随着变暗向内侧移动，最多 30dp
                    int diff = 255 - alpha;
                    // Worked example: if 30dp is 90 px and alpha is 128, diff is 127 and moveStep
                    // is 90 * 127 / 255 = 44 px after integer division; at alpha 0 it reaches the
                    // full 90 px. Multiplying before dividing keeps precision.
                    int moveStep = LockScreenUtil.dip2px(getContext(), 30) * diff;
                    moveStep /= 255;
                    if (side == RIGHT) {
                        // Negated for the right side, so both images slide inward, away from their
                        // own edge.
                        moveStep *= -1;
                    }
                    ViewHelper.setTranslationX(guideImage, moveStep);
                }
            });

            animatorSet = new AnimatorSet();
            // One cycle fades in for a second, then fades out while sliding for a second.
            animatorSet.play(alphaOnLightAnimate).before(alphaOffLightAnimate);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Each cycle begins with the image back at its outer position.
                    ViewHelper.setTranslationX(guideImage, 0);
                    animating = true;
                    repeatCount--;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Restarting from onAnimationEnd chains the cycles. With repeatCount set to 3
                    // by startGuide, the set runs three times (3 to 2, 2 to 1, 1 to 0) before the
                    // idle image takes over.
                    if (repeatCount > 0) {
                        animatorSet.start();
                    } else {
                        animating = false;
                        guideImage.setVisibility(View.GONE);
                        idleGuideImage.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel the idle image shows; stopGuide then hides it again after it calls
                    // cancel.
                    animating = false;

                    guideImage.setVisibility(View.GONE);
                    idleGuideImage.setVisibility(View.VISIBLE);
                }
            });

        }

        /**
         * startAnimation
         */
        public void startGuide() {
            // Starts only when expand touch is not disabled, the guide is enabled and no cycle is
            // running, so repeated calls during a run do nothing.
            if (!SettingsStore.getInstance(getContext()).isExpandTouchDisabled()
                    && SettingsStore.getInstance(getContext()).isExpandGuideEnabled() && !animating) {
                repeatCount = 3;
                animatorSet.start();
            }
        }

        /**
         * stopAnimation
         */
        public void stopGuide() {
            // Zeroing the count before the cancel keeps onAnimationEnd, if it runs after the
            // cancel, from starting another cycle.
            repeatCount = 0;
            animatorSet.cancel();
            animating = false;
            // These are set after the cancel, so both images end hidden and the idle image shown
            // by the cancel listener is hidden again.
            guideImage.setVisibility(View.GONE);
            idleGuideImage.setVisibility(View.INVISIBLE);
        }
    }

}
