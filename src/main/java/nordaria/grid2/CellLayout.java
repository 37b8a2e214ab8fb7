/*
 * Contract for layouts that split an area into textured pieces and report the span and origin that
 * frame transforms read.
 */
package nordaria.grid2;

import nordaria.compose.PieceHolder;

import java.util.ArrayList;

public interface CellLayout {

	ArrayList<PieceHolder> buildCells(int width, int height, int texId,
			int videoWidth, int videoHeight, float[] matIdentical);

	float getCellWidth();

	float getCellHeight();

	float getOriginX();

	float getOriginY();

}
