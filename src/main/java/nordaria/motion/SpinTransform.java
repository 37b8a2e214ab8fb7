/*
 * Builds a z-axis rotation matrix for each piece that completes one full turn every 3000 ms.
 * Pieces with an even piece.height (column index) turn positively and odd ones negatively. For
 * example, at t=750 an even column is at 90 and an odd one at -90. The given matrix is overwritten
 * and returned.
 */
package nordaria.motion;

import android.opengl.Matrix;

import nordaria.compose.FrameSource;
import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;
import nordaria.grid2.CellLayout;

public class SpinTransform implements FrameSource {
    int period = 3000;

    @Override
    public float[] produceFrame(long time, float[] matrix, CellLayout layout, PieceHolder piece, int i) {
        long t = time % period;
        float angle = 0F;
        PieceInfo pieceInfo = piece.getPiece();

        if (pieceInfo.height % 2 == 0) {
            angle = 360.0f * t / period;
        } else {
            angle = -360.0f * t / period;
        }

        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
        return matrix;
    }

    @Override
    public long getFrameInterval() {
        return 0;
    }
}
