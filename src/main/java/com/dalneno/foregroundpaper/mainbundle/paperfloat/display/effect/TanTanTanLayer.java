/*
 * Bounces one image from the top of the layer down to near its bottom and back, spinning one full
 * turn per cycle and switching to the next loaded bitmap each time it leaves the top.
 * loadResources hands the bitmaps and size percent to the inner view and restarts from the first
 * frame. applyConfig stores the speed percent and rebuilds the animation so the new duration takes
 * effect. stop and detaching from the window cancel it. A one-shot layout listener also starts the
 * animation after the first layout, when the height can be read.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.layer.BaseLayer;
import nordaria.appselect.BitmapLoader;

import java.util.List;

public class TanTanTanLayer extends BaseLayer<TanTanTanLayer.TanTanTanView> {
    public TanTanTanLayer(Context context) {
        super(context, 131088, 0, 1.0F);
        // The content view is built in the constructor, so it exists before any config is loaded.
        contentView = new TanTanTanView(context);
    }

    @Override
    protected void loadResources(PaperConfig paperConfig) {
        if (contentView != null && paperConfig != null) {
            List<Bitmap> bitmaps = BitmapLoader.loadBitmaps(paperConfig);
            if (bitmaps == null || bitmaps.size() == 0) return;
            // If nothing was loaded the method returns before sizing, so currentSize keeps its
            // previous value (0 before the first load).
            contentView.setBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]));
            contentView.setSizePercent(paperConfig.getSizePercent());
            contentView.restart();
        }
    }

    @Override
    public void applyConfig(PaperConfig paperConfig) {
        super.applyConfig(paperConfig);
        if (contentView != null && paperConfig != null) {
            // The speed is stored before startAnimation, which reads it when computing the
            // duration; startAnimation cancels any running set first.
            contentView.setSpeedPercent(paperConfig.getSpeedPercent());
            contentView.startAnimation();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (contentView != null) contentView.cancelAnimation();
    }

    class TanTanTanView extends FrameLayout {

        private final float minSpeed;//最小速度
        private final float maxSpeed;//最大速度
        private float minSize;//最小尺寸
        private float maxSize;//最大尺寸
        private float currentSize;//当前尺寸
        private AppCompatImageView imageView;
        private Bitmap[] bitmaps = null;
        /**
         * Increments on each frame swap and wraps by modulo the bitmap count; restart resets it to
         * 0 so play begins at the first bitmap.
         */
        private int frameIndex = 0;
        AnimatorSet animatorSet;
        /**
         * A latch that allows one bitmap swap per cycle; it is re-armed when the tracked value
         * returns to 0.
         */
        private boolean needsFrameSwap;
        private float speedPercent = 1.0f;

        public TanTanTanView(@NonNull Context context) {
            super(context);
            setClipChildren(false);
            imageView = new AppCompatImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);

            minSize = context.getResources().getDimension(R.dimen.fp_effect_ttt_min_size);
            // One sixth of the layer width, read once when the view is built.
            maxSize = getLayerWidth() / 6;
            maxSpeed = context.getResources().getDimension(R.dimen.fp_effect_ttt_max_speed);
            minSpeed = context.getResources().getDimension(R.dimen.fp_effect_ttt_min_speed);

            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so only the first layout starts the animation;
                    // later layout changes do not restart it.
                    removeOnLayoutChangeListener(this);
                    startAnimation();
                }
            });
        }

        public void setBitmaps(Bitmap[] bitmaps) {
            this.bitmaps = bitmaps;
        }

        /**
         * @param percent 0 --- 1
         */
        public void setSizePercent(float percent) {
            //根据系数获取尺寸
            currentSize = minSize + (maxSize - minSize) * percent;
            // addView gave the image view default FrameLayout params, so they are present to be
            // changed here.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = (int) currentSize;
            layoutParams.height = (int) currentSize;
            imageView.setLayoutParams(layoutParams);
            //留出旋转时对角线超出边长的一半空间
            float offset = (float) ((Math.sqrt(currentSize * currentSize + currentSize * currentSize) - currentSize) * 0.5f);
            imageView.setX(offset);
        }

        public void setSpeedPercent(float speedPercent) {
            this.speedPercent = speedPercent;
        }

        private void restart() {
            frameIndex = 0;
            showNextFrame();
            startAnimation();
        }

        private void showNextFrame() {
            if (bitmaps == null || bitmaps.length == 0) return;
            Bitmap currentBitmap = bitmaps[(frameIndex++) % bitmaps.length];
            imageView.setImageBitmap(currentBitmap);
        }

        private void startAnimation() {
            cancelAnimation();
            animatorSet = new AnimatorSet();
            needsFrameSwap = true;
            Context context = getContext();
            if (context != null) {
                LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                // A negative height such as match_parent or wrap_content is replaced in the params
                // with the layer height, so the travel distance can be computed.
                if (layoutParams.height < 0) layoutParams.height = getLayerHeight();
                //末尾位置=总高度 - 当前尺寸 -（对角线的长度-当前尺寸）/ 2
                final float v = (float) (layoutParams.height - currentSize - (Math.sqrt(currentSize * currentSize + currentSize * currentSize) - currentSize) * 0.5);
                if (v < 0) return;

                //根据速度动态计算出时长
                int duration = (int) (v / ((maxSpeed - minSpeed) * speedPercent * speedPercent + minSpeed) * 1200);

                // The values 0 → v → 0 make one down-and-back trip per cycle, and the trip
                // restarts without end.
                ValueAnimator translationYAnimator = Glider.glide(Skill.CubicEaseInOut, duration, ObjectAnimator.ofFloat(imageView, "translationY", 0, v, 0), new BaseEasingMethod.EasingListener() {
                    @Override
                    public void on(float time, float value, float start, float end, float duration) {
                        onAnimationUpdate(value, start, end);
                    }
                });
                translationYAnimator.setRepeatMode(ValueAnimator.RESTART);
                translationYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // The rotation shares the duration, so each bounce makes exactly one 360° turn;
                // its easing listener does nothing.
                ValueAnimator rotationAnimator = Glider.glide(Skill.CubicEaseInOut, duration, ObjectAnimator.ofFloat(imageView, "rotation", 0, 360), new BaseEasingMethod.EasingListener() {
                    @Override
                    public void on(float time, float value, float start, float end, float duration) {

                    }
                });
                rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.playTogether(translationYAnimator, rotationAnimator);
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        }

        //动画回调 每一帧绘制之后，根据当前的动画进度做后续操作
        private void onAnimationUpdate(float time, float value, float start) {
            if (value > 0 && needsFrameSwap) {
                //在该进度位置执行切图操作
                needsFrameSwap = false;
                showNextFrame();
            } else if (value == 0) {
                //重置
                needsFrameSwap = true;
            }
        }

        void cancelAnimation() {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            // The translation is reset so the image returns to the top even when no set was
            // running.
            imageView.setTranslationY(0);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            cancelAnimation();
        }
    }
}
