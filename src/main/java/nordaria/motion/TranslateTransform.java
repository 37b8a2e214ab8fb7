/*
 * Slides pieces along their row or column so the whole strip scrolls and wraps around its span.
 * Even and odd lines move in opposite directions. The displacement is written into the given
 * matrix as a translation.
 */
package nordaria.motion;

import android.opengl.Matrix;

import nordaria.compose.FrameSource;
import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;
import nordaria.grid2.CellLayout;

public class TranslateTransform implements FrameSource {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    int orientation;
    int period;

    /**
     * Horizontal mode gets a 15000 ms period. Any other value behaves as vertical with a 20000 ms
     * period.
     */
    public TranslateTransform(int orientation) {
        this.orientation = orientation;
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            period = 15000;
        } else {
            period = 20000;
        }
    }

    /**
     * Subtracts max until the value is at most max; for example, wrap(2.5, 1.0) gives 0.5. max
     * must be positive, or a value above it never stops looping.
     */
    float wrap(float value, float max) {
        while (value > max) {
            value = value - max;
        }
        return value;
    }

    @Override
    public float[] produceFrame(long time, float[] matrix, CellLayout layout, PieceHolder piece, int i) {
        long t = time % period;
        float tx = 0, ty = 0;
        PieceInfo pieceInfo = piece.getPiece();
        if (orientation == ORIENTATION_HORIZONTAL) {
            tx = horizontalOffset(t, layout, pieceInfo);
        } else {
            ty = verticalOffset(t, layout, pieceInfo);
        }

        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, tx, ty, 0);
        return matrix;
    }

    /**
     * Even rows (pieceInfo.width holds the row) move from 0 to width over one period, and odd rows
     * move from width back to 0. When vertices[2] plus tx, measured from originX, passes width, it
     * is wrapped back into the span and tx is recomputed from that. For example, with width
     * 1.40625, originX -0.5625, t=7500 and vertices[2]=0.5, right is about 1.766, which wraps to
     * 0.359, giving tx of about -0.703.
     */
    private float horizontalOffset(long t, CellLayout layout, PieceInfo pieceInfo) {
        float width = layout.getCellWidth();
        float originX = layout.getOriginX();

        float tx = 0;
        if (pieceInfo.width % 2 == 0) {
            tx = 1.0f * t * width / period;
        } else {
            tx = width - (1.0f * t * width / period);
        }

        float right = tx + pieceInfo.vertices[2] - originX;
        if (right > width) {
            float _tx = wrap(right, width);
            tx = (_tx + originX) - pieceInfo.vertices[2];
        }
        return tx;
    }

    /**
     * Same scheme as the horizontal case, but along the column span. It uses piece.height (the
     * column) for direction and vertices[5] against originY for wrapping.
     */
    private float verticalOffset(long t, CellLayout layout, PieceInfo pieceInfo) {
        float h = layout.getCellHeight();
        float originY = layout.getOriginY();
        float tx = 0;
        if (pieceInfo.height % 2 == 0) {
            tx = 1.0f * t * h / period;
        } else {
            tx = h - (1.0f * t * h / period);
        }

        float topEdge = tx + pieceInfo.vertices[5] - originY;
        if (topEdge > h) {
            float _tx = wrap(topEdge, h);
            tx = (_tx + originY) - pieceInfo.vertices[5];
        }
        return tx;
    }

    @Override
    public long getFrameInterval() {
        // Returns period × 1000, for example 15000000 in horizontal mode.
        return period * 1000;
    }
}
