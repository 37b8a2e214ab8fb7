package nordaria.grid2;

import android.graphics.Rect;
import android.opengl.Matrix;

/**
 * Geometry of the tile pieces: a cell's quad in GL coordinates and the texture matrices that
 * mirror a piece's picture.
 */
public class PieceGeometry {
    /** Texture coordinates of a whole picture, in the quad's triangle-strip order. */
    public static final float[] IDENTITY_TEXTURE__COORDINATE = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * The cell as four x,y pairs in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right). Pixel coordinates, with y growing upward, are divided by half the longer edge,
     * so that edge spans -1 to 1.
     */
    public static float[] buildVertices(Rect r, int edge) {
        float half = edge / 2.0f;
        float left = r.left / half;
        float right = r.right / half;
        float top = r.top / half;
        float bottom = r.bottom / half;
        return new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top,
        };
    }

    public static float[] copyMatrix(float[] m) {
        float[] out = new float[16];
        if (m == null) {
            Matrix.setIdentityM(out, 0);
        } else {
            System.arraycopy(m, 0, out, 0, Math.min(16, m.length));
        }
        return out;
    }

    /** The texture matrix followed by a left-right flip of the picture. */
    public static float[] mirrorX(float[] m) {
        float[] out = copyMatrix(m);
        Matrix.translateM(out, 0, 1f, 0f, 0f);
        Matrix.scaleM(out, 0, -1f, 1f, 1f);
        return out;
    }

    /** The texture matrix followed by an upside-down flip of the picture. */
    public static float[] mirrorY(float[] m) {
        float[] out = copyMatrix(m);
        Matrix.translateM(out, 0, 0f, 1f, 0f);
        Matrix.scaleM(out, 0, 1f, -1f, 1f);
        return out;
    }
}
