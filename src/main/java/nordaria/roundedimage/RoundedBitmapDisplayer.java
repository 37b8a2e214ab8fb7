/*
 * Universal Image Loader displayer that wraps each loaded bitmap in a RoundedDrawable, which
 * paints it through a BitmapShader into a rounded rectangle. display accepts only ImageViewAware
 * targets. The drawable recomputes its destination rectangle whenever its bounds change, and only
 * for CENTER_CROP does it scale and center the shader.
 */
package nordaria.roundedimage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 功能: 矩形的圆角图片显示器.
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {
	protected final int cornerRadius;
	/**
	 * The margin insets both the bitmap source rectangle and the drawn rectangle on every side.
	 */
	protected final int margin;
	private ImageView.ScaleType scaleType;

	public RoundedBitmapDisplayer(int cornerRadius, ImageView.ScaleType scaleType) {
		this(cornerRadius, 0, scaleType);
	}

	public RoundedBitmapDisplayer(int cornerRadius, int margin, ImageView.ScaleType scaleType) {
		this.cornerRadius = cornerRadius;
		this.margin = margin;
		this.scaleType = scaleType;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Any other ImageAware type throws IllegalArgumentException instead of displaying.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin, this.scaleType));
	}

	public static class RoundedDrawable extends Drawable {

		protected final float radius;

		protected final BitmapShader shader;

		protected final RectF imageRect;

		protected final RectF borderRect;
		protected final Paint paint;

		protected final int borderWidth;

		private ImageView.ScaleType scaleType;

		public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin, ImageView.ScaleType scaleType) {
			borderRect = new RectF();
			this.radius = cornerRadius;
			this.borderWidth = margin;

			// CLAMP repeats the edge pixels wherever the scaled shader does not cover the drawn
			// rectangle.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// Bitmap area minus the margin on each side; for example, a 200x100 bitmap with margin
			// 4 gives 192x92.
			imageRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight()
					- margin);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			this.scaleType = scaleType;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);

			Matrix matrix = new Matrix();

			// Uses only the width and height of the bounds, measured from (0,0), so the rectangle
			// ignores bounds.left and top.
			borderRect.set(borderWidth, borderWidth, bounds.width() - borderWidth,
					bounds.height() - borderWidth);

			// The shader matrix is set only for CENTER_CROP.
			if (this.scaleType == ImageView.ScaleType.CENTER_CROP) {
				// Example: imageRect 200x100 and borderRect 100x100 give scaleX 0.5 and scaleY 1.
				// The larger factor, 1, is used so the image fills the rectangle. Because scaleX
				// is smaller, the shift is horizontal: (100 - 200) / 2 = -50, cropping 50 pixels
				// from each side.
				ScaleFactors sf = computeScale(imageRect, borderRect);
				float scaleFactor = Math.max(sf.scaleX, sf.scaleY);
				matrix.setScale(scaleFactor, scaleFactor);

				// Check if image overlay is on horizontal or vertical borders
				if (sf.scaleX < sf.scaleY) {
					float shift = (borderRect.width() - scaleFactor * imageRect.width()) / 2;
					matrix.postTranslate(shift, 0);
				}
				else {
					float shift = (borderRect.height() - scaleFactor * imageRect.height()) / 2;
					matrix.postTranslate(0, shift);
				}

				// For other scale types the shader keeps its identity matrix, so the bitmap is
				// drawn unscaled from the top-left.
				shader.setLocalMatrix(matrix);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			// The paint's shader supplies the pixels, so drawing the rounded rectangle clips the
			// image to the corner radius.
			canvas.drawRoundRect(borderRect, radius, radius, paint);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		private static ScaleFactors computeScale(RectF src, RectF dest) {

			ScaleFactors sf = new ScaleFactors();
			// Float division: if the bitmap is no wider than twice the margin, src width is zero
			// or less and the factor becomes infinite or negative.
			sf.scaleX = dest.width() / src.width();
			sf.scaleY = dest.height() / src.height();

			return sf;
		}

		/*
		 * 功能: 缩放属性.
		 */
		static class ScaleFactors {
			/**
			 * Both factors default to 1, which means no scaling.
			 */
			float scaleX = 1f;
			float scaleY = 1f;
		}
	}
}
