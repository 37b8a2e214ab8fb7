package nordaria.grid2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StripLayoutTest {

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Texture coordinate (s, t) through a piece's texture matrix. */
    private static float[] map(float[] m, float s, float t) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, m, 0, new float[]{s, t, 0, 1}, 0);
        return new float[]{out[0], out[1]};
    }

    @Test
    public void staggeredTilesShiftOddRowsAndMirrorEvenRows() {
        StripLayout layout = new StripLayout();
        layout.setStagger(true);
        layout.setMirrorEven(true);
        // A 1080x1920 screen tiled with a 1920x1080 video: cells of 270x151 px.
        ArrayList<PieceHolder> pieces = layout.buildCells(1080, 1920, 7, 1920, 1080, identity());

        // Five cells a row, 14 rows.
        assertEquals(5 * 14, pieces.size());
        PieceInfo row0 = pieces.get(0).getPiece();
        PieceInfo row1 = pieces.get(5).getPiece();
        assertEquals(7, row0.textureId);
        // Odd rows start half a cell to the right.
        assertEquals(row0.bounds.left + 135, row1.bounds.left);
        // The quad is the cell over half the longer edge, bottom-left first.
        assertArrayEquals(new float[]{
                row0.bounds.left / 960f, row0.bounds.bottom / 960f,
                row0.bounds.right / 960f, row0.bounds.bottom / 960f,
                row0.bounds.left / 960f, row0.bounds.top / 960f,
                row0.bounds.right / 960f, row0.bounds.top / 960f}, row0.vertices, 1e-6f);

        // Even rows show the picture mirrored left-right, odd rows as it is.
        assertArrayEquals(new float[]{1f, 0.25f}, map(row0.colorFilter, 0f, 0.25f), 1e-6f);
        assertArrayEquals(new float[]{0f, 0.25f}, map(row1.colorFilter, 0f, 0.25f), 1e-6f);
    }
}
