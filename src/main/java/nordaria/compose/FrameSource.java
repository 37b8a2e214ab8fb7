/*
 * Supplies, per piece and time, an optional transform matrix and the frame interval.
 */
package nordaria.compose;

import nordaria.grid2.CellLayout;

public interface FrameSource {
    public float[] produceFrame(long tmUs, float[] result, CellLayout decl, PieceHolder holder, int pieceIndex);
	public long getFrameInterval();
}
