/*
 * Rocks each piece about the z axis along a sine wave with a 1500 ms period. Each piece gets its
 * own random amplitude of 15–44, cached by index so it stays the same from frame to frame.
 */
package nordaria.motion;

import android.opengl.Matrix;

import nordaria.compose.FrameSource;
import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;
import nordaria.grid2.CellLayout;

import java.util.ArrayList;

public class WaveTransform implements FrameSource {
    int period = 1500;

    ArrayList<Integer> amplitudes = new ArrayList<>();

    @Override
    public float[] produceFrame(long time, float[] matrix, CellLayout layout, PieceHolder pieceHolder, int index) {
        int amplitude = 0;
        // The first time an index is seen, an amplitude of 15 plus a random 0–29 is drawn and
        // appended to the list. When indices first arrive in order 0, 1, 2, …, the list position
        // matches the index.
        if (index < amplitudes.size()) {
            amplitude = amplitudes.get(index);
        } else {
            amplitude = 15 + (int) (Math.random() * 30);
            amplitudes.add(amplitude);
        }
        long t = time % period;
        float angle = 0F;
        PieceInfo pieceInfo = pieceHolder.getPiece();

        if (pieceInfo.height % 2 == 0) {
            // At t=375 the sine is 1, so the angle equals the amplitude; at t=1125 it equals minus
            // the amplitude.
            angle = (float) (amplitude * Math.sin(2 * Math.PI * t / period));
        } else {
            angle = (float) (amplitude * Math.sin(2 * Math.PI * t / period));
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
