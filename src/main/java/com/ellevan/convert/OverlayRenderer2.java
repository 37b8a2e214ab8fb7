/*
 * Turns text effects into bitmaps and draws them over video frames, either as textured GL quads
 * through TextureShader or straight onto a Canvas. addItem renders each effect's text to a bitmap
 * and records the rectangle it asks for. layoutAndUpload (GL) or layoutCanvas (Canvas) then aligns
 * that rectangle to the output size. The GL path also uploads a texture and builds quad vertices,
 * either through VideoConverter.computeVertices or through buildVertices. The first draw call of
 * any kind fixes the base time, and later times are measured from it. Each item is drawn in either
 * the below pass or the above pass according to drawAbove, with alpha from its fade-in and
 * fade-out windows. initGl must run before GL drawing, and clear and releaseGl free the GL
 * objects, so they belong on the GL thread.
 */
package com.ellevan.convert;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.text.TextUtils;

import nordaria.effect.Effect;
import nordaria.media5.TextRenderer;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class OverlayRenderer2 {
    /**
     * One overlay: the rendered bitmap, the rectangle it asked for (destRect), the rectangle after
     * alignment (targetRect), its GL texture and vertex buffer, and a prepared flag so that layout
     * runs only once per item.
     */
    public static class OverlayItem {
        Bitmap bitmap;
        Rect destRect;
        Rect targetRect;
        boolean prepared = false;
        FloatBuffer vertices;
        Effect config;
        int textureId;
    }

    /**
     * List order is draw order within each pass, so later items blend over earlier ones.
     */
    ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    Paint textPaint;
    Paint bitmapPaint;
    boolean prepared = false;

    /**
     * needsBaseTime is shared by all four draw methods, so effect start and end times count from
     * the first frame drawn by any of them.
     */
    boolean needsBaseTime = true;
    long baseTimeUs = 0;
    long elapsedUs = 0;

    VideoConverter positioner;
    TextureShader glRenderer;

    public OverlayRenderer2(VideoConverter positioner) {
        this.positioner = positioner;
        textPaint = new Paint();
        bitmapPaint = new Paint();
        glRenderer = new TextureShader();
    }

    public void addItem(Effect config) {
        // Effects with null or empty text are ignored and no item is created.
        if (!TextUtils.isEmpty(config.text)) {
            Bitmap bitmap = null;
            // 1 为竖排文字
            if (config.orientation == 1) {
                bitmap = TextRenderer.renderVerticalText(config.text
                        , (int) config.textSize, config.textColor, config.maxWidth, config.maxHeight, textPaint);
            } else {
                bitmap = TextRenderer.renderText(config.text
                        , (int) config.textSize, config.textColor, config.maxWidth, config.maxHeight, textPaint);
            }
            // If TextRenderer returns null the effect is dropped without notice.
            if (bitmap != null) {
                OverlayItem item = new OverlayItem();
                item.bitmap = bitmap;
                item.config = config;
                // The text size is set on the shared paint so that the font metrics read next
                // match the size the bitmap was rendered at.
                textPaint.setTextSize(config.textSize);
                Paint.FontMetrics fm = textPaint.getFontMetrics();

                Rect destRect = new Rect();
                // The box is shifted one pixel left and its width comes from the bitmap; for
                // example x=100 with a 200-pixel bitmap gives left 99 and right 299.
                destRect.left = (int) (config.x - 1);
                destRect.right = destRect.left + bitmap.getWidth();

                // The top is config.y adjusted by the gap between fm.top and fm.ascent, minus one
                // pixel; for example y=50, top=-40 and ascent=-35 give 50-40+35-1 = 44.
                destRect.top = (int) (config.y + fm.top - fm.ascent - 1);
                destRect.bottom = destRect.top + bitmap.getHeight();
                item.destRect = destRect;
                items.add(item);
            }
        }
    }

    public void initGl() {
        glRenderer.createProgram();
    }

    /**
     * Items already prepared are skipped, so items added later are laid out by the next call;
     * prepared is set whenever the list is non-empty, and that is what enables drawing.
     */
    public void layoutAndUpload(int width, int height) {
        if (items.size() > 0) {
            for (OverlayItem item : items) {
                if (item.bitmap != null && !item.prepared) {
                    item.textureId = GlUtil.loadTexture(item.bitmap, false);
                    item.targetRect = alignRect(item.destRect
                            , item.config.align
                            , item.config.margin
                            , width, height);
                    // With a positioner, the quad comes from VideoConverter; without one,
                    // buildVertices maps targetRect into clip space for a width×height output.
                    if (positioner != null) {
                        item.vertices = GlUtil.createFloatBuffer(positioner.computeVertices(item.targetRect, item.config.flip));
                    } else {
                        item.vertices = GlUtil.createFloatBuffer(buildVertices(item.targetRect
                                , item.config.flip
                                , width, height));
                    }
                    item.prepared = true;
                }
            }
            prepared = true;
        }
    }

    public void clear() {
        // Ids of 0 or more are packed at the front of the array and n counts them, so only those
        // are passed to glDeleteTextures.
        int[] textures = new int[items.size()];
        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            int textureId = items.get(i).textureId;
            if (textureId >= 0) {
                textures[n] = textureId;
                n = n + 1;
            }
        }
        if (n > 0) {
            GLES20.glDeleteTextures(n, textures, 0);
        }
        // Clearing prepared and the list makes the draw calls do nothing until items are added and
        // laid out again.
        prepared = false;
        items.clear();
    }

    public void releaseGl() {
        glRenderer.release();
    }

    /**
     * Draws the items whose drawAbove is false, in list order, inside one beginDraw/endDraw block
     * so that GL state is set once per pass.
     */
    public void drawBelow(long timeUs) {
        if (needsBaseTime) {
            baseTimeUs = timeUs;
            needsBaseTime = false;
        }
        // Nothing is drawn until layoutAndUpload has run with at least one item.
        if (prepared && items.size() > 0) {
            elapsedUs = (timeUs - baseTimeUs);

            glRenderer.beginDraw();
            for (int i = 0; i < items.size(); i++) {
                OverlayItem item = items.get(i);
                if (!item.config.drawAbove) {
                    drawItem(elapsedUs, item);
                }
            }
            glRenderer.endDraw();

        }
    }

    /**
     * The counterpart of drawBelow for the items whose drawAbove is true.
     */
    public void drawAbove(long timeUs) {
        if (needsBaseTime) {
            baseTimeUs = timeUs;
            needsBaseTime = false;
        }
        if (prepared && items.size() > 0) {
            elapsedUs = (timeUs - baseTimeUs);

            glRenderer.beginDraw();

            for (int i = 0; i < items.size(); i++) {
                OverlayItem item = items.get(i);
                if (item.config.drawAbove) {
                    drawItem(elapsedUs, item);
                }
            }
            glRenderer.endDraw();
        }
    }

    /**
     * Canvas version of the below pass; it relies on targetRect, which layoutCanvas fills in.
     */
    public void drawCanvasBelow(long timeUs, Canvas canvas)
    {
        if (needsBaseTime) {
            baseTimeUs = timeUs;
            needsBaseTime = false;
        }
        for (int i = 0; i < items.size(); i++) {
            OverlayItem item = items.get(i);
            if (!item.config.drawAbove) {
                drawItemCanvas(elapsedUs, canvas, item);
            }
        }
    }

    public void drawCanvasAbove(long timeUs, Canvas canvas) {
        if (needsBaseTime) {
            baseTimeUs = timeUs;
            needsBaseTime = false;
        }
        for (int i = 0; i < items.size(); i++) {
            OverlayItem item = items.get(i);
            if (item.config.drawAbove) {
                drawItemCanvas(elapsedUs, canvas, item);
            }
        }
    }

    /**
     * Only aligns rectangles, with no texture or vertices; it must run before the drawCanvas
     * methods, because drawItemCanvas reads targetRect.
     */
    public void layoutCanvas(int width, int height) {
        if (items.size() > 0) {
            // 设置抗锯齿
            bitmapPaint.setAntiAlias(true);
            for (OverlayItem item : items) {
                if (item.bitmap != null && !item.prepared) {
                    item.targetRect = alignRect(item.destRect
                            , item.config.align
                            , item.config.margin
                            , width, height);
                    item.prepared = true;
                }
            }
        }
    }

    private void drawItem(long timeUs, OverlayItem item) {
        long startTimeUs = item.config.startTime;
        long endTimeUs = item.config.endTime;
        // A positive loopDuration wraps the time; for example a loop of 3,000,000 µs and a time of
        // 7,500,000 give 1,500,000, which is then checked against the inclusive start/end window.
        if (item.config.loopDuration > 0) {
            timeUs = timeUs % item.config.loopDuration;
        }
        if(timeUs >= startTimeUs && timeUs <= endTimeUs) {
            float alpha = computeAlpha(timeUs, item.config);
            glRenderer.draw(item.textureId, item.vertices, alpha);
        }

    }

    private void drawItemCanvas(long timeUs, Canvas canvas, OverlayItem item)
    {
        // Alpha from 0 to 1 is scaled to the paint's 0–255 range by truncation, so 0.5 becomes
        // 127.
        float intensity = computeAlpha(timeUs, item.config);
        bitmapPaint.setAlpha((int) (intensity * 255));
        canvas.drawBitmap(item.bitmap, item.targetRect.left, item.targetRect.top, bitmapPaint);
    }

    /**
     * Linear fades: alpha rises from 0 over [start, start+fadeIn), falls toward 0 over
     * (end-fadeOut, end], and is 1 in between; for example start 0, fadeIn 500,000 and time
     * 250,000 give 0.5, and end 3,000,000, fadeOut 1,000,000 and time 2,500,000 also give 0.5.
     */
    private float computeAlpha(long timeUs, Effect config) {
        long startTimeUs = config.startTime;
        long endTimeUs = config.endTime;
        float intensity = 1f;

        if(timeUs < startTimeUs + config.fadeInDuration) {
            long localTime = timeUs - startTimeUs;
            intensity = (config.fadeInDuration == 0) ? 0 : localTime / (float) config.fadeInDuration;
        } else if(timeUs > (endTimeUs - config.fadeOutDuration)) {
            long localTime = timeUs - (endTimeUs - config.fadeOutDuration);
            intensity = 1 - ((localTime / (float) config.fadeOutDuration));
        }
        return intensity;
    }

    // 根据对齐方式和偏移量重新计算文字区域位置
    public Rect alignRect(Rect targetRect, int align, int margin, int width, int height) {
        // align is a set of bit flags; horizontally 2 centres, 1 sets left to margin and 4 sets
        // right to width-margin, checked in that order; vertically 0x10 centres, 8 sets top to
        // margin and 0x20 sets bottom to height-margin; an axis with no flag keeps destRect's
        // coordinates, and 0 returns the same Rect object.
        if (align == 0) {
            return targetRect;
        }
        Rect r = new Rect();
        if ((align & 2) == 2) {
            // Example: width 720 and rect width 200 with flag 2 give left 260 and right 460; with
            // height 1280, rect height 60, flag 0x20 and margin 40, bottom is 1240 and top 1180.
            r.left = (width - targetRect.width()) / 2;
            r.right = r.left + targetRect.width();
        } else if ((align & 1) == 1) {
            r.left = margin;
            r.right = r.left + targetRect.width();
        } else if ((align & 4) == 4) {
            r.right = width - margin;
            r.left = r.right - targetRect.width();
        } else {
            r.left = targetRect.left;
            r.right = targetRect.right;
        }
        if ((align & 0x10) == 16) {
            r.top = (height - targetRect.height()) / 2;
            r.bottom = r.top + targetRect.height();
        } else if ((align & 8) == 8) {
            r.top = margin;
            r.bottom = r.top + targetRect.height();
        } else if ((align & 0x20) == 32) {
            r.bottom = height - margin;
            r.top = r.bottom - targetRect.height();
        } else {
            r.top = targetRect.top;
            r.bottom = targetRect.bottom;
        }
        return r;
    }

    /**
     * The rectangle is clamped to the output in place, so the caller's Rect changes; a null rect
     * means the whole output.
     */
    public float[] buildVertices(Rect targetRect, boolean flip, int width, int height) {
        if (targetRect == null) {
            targetRect = new Rect(0, 0, width, height);
        }

        if (targetRect.left < 0) {
            targetRect.left = 0;
        }
        if (targetRect.top < 0) {
            targetRect.top = 0;
        }
        if (targetRect.right > width) {
            targetRect.right = width;
        }
        if (targetRect.bottom > height) {
            targetRect.bottom = height;
        }

        int halfWidth = width / 2;
        int halfHeight = height / 2;

        float x1;
        float y1;
        float x2;
        float y2;
        float[] vertices = new float[8];
        Rect r = new Rect(targetRect);


        // 把坐标点分别求得到 -1,1 之间的值
        x1 = ((float) (r.left - halfWidth)) / (float) (halfWidth);
        y1 = ((float) (r.bottom - halfHeight)) / (float) (halfHeight);

        x2 = ((float) (r.right - halfWidth)) / (float) (halfWidth);
        y2 = ((float) (r.bottom - halfHeight)) / (float) (halfHeight);

        // Corners are stored bottom-left, bottom-right, top-left, top-right, the order
        // TextureShader's TEX_COORDS and its triangle strip expect.
        vertices[0] = x1;
        vertices[1] = -y1;

        vertices[2] = x2;
        vertices[3] = -y2;

        x1 = ((float) (r.left - halfWidth)) / (float) (halfWidth);
        y1 = ((float) (r.top - halfHeight)) / (float) (halfHeight);
        x2 = ((float) (r.right - halfWidth)) / (float) (halfWidth);
        y2 = ((float) (r.top - halfHeight)) / (float) (halfHeight);
        vertices[4] = x1;
        vertices[5] = -y1;
        vertices[6] = x2;
        vertices[7] = -y2;
        return vertices;
    }

}
