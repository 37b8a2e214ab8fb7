package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.foreground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.layer.BaseLayer;

/**
 * 圆角遮罩 (paper type 524289): black corners over the screen, so it looks rounded. The config's
 * radius percent sets the corner radius as a share of half the shorter screen side.
 */
public class FilletLayer extends BaseLayer<View> {

    public FilletLayer(Context context) {
        super(context, 524289, 0, 1.0f);
        contentView = new FilletView(context);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void applyConfig(PaperConfig info) {
        if (contentView == null || info == null) {
            return;
        }
        // The mask always covers the whole screen; only the radius and the alpha change.
        ((FilletView) contentView).setRadiusPercent(info.getRadiusPercent());
        contentView.setAlpha(info.getAlphaPercent() * maxAlpha);
    }

    private static class FilletView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF rect = new RectF();
        private float radiusPercent;

        FilletView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
        }

        void setRadiusPercent(float radiusPercent) {
            this.radiusPercent = radiusPercent;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            float radius = Math.min(w, h) / 2f * radiusPercent;
            if (radius <= 0) {
                return;
            }
            // The screen rectangle less its rounded inside leaves the four corners.
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            rect.set(0, 0, w, h);
            path.addRect(rect, Path.Direction.CW);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
