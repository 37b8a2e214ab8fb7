/*
 * Sets the rotation angle of every piece according to a RotationMode. rotate_45 alternates 45 and
 * 225 by the parity of piece.height (the column index that the layouts store there). rotate_0
 * zeroes all angles, and rotate_random gives each piece its own angle. A null list or null mode
 * leaves the pieces untouched.
 */
package nordaria.grid2;

import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;

import java.util.ArrayList;

public class RotationUtil {
    public static enum RotationMode {
        rotate_0, rotate_45, rotate_random
    }

    public static void applyRotation(ArrayList<PieceHolder> pieces, RotationMode rotationMode) {
        if (pieces == null || rotationMode == null) {
            return;
        }

        switch (rotationMode) {
            case rotate_45:
                rotate45(pieces);
                break;
            case rotate_0:
                setRotation(pieces, 0);
                break;
            case rotate_random:
                randomRotation(pieces);
                break;
            default:
                setRotation(pieces, 0);
                break;
        }
    }

    /**
     * Columns with an even index get 45 and columns with an odd index get 225, so neighbouring
     * columns point in opposite directions.
     */
    private static void rotate45(ArrayList<PieceHolder> pieces) {
        for (int i = 0; i < pieces.size(); i++) {
            PieceInfo piece = pieces.get(i).getPiece();
            if (piece.height % 2 == 0) {
                piece.rotation = 45;
            } else {
                piece.rotation = 225;
            }
        }
    }

    private static void setRotation(ArrayList<PieceHolder> pieces, int rotation) {
        for (int i = 0; i < pieces.size(); i++) {
            PieceInfo piece = pieces.get(i).getPiece();
            piece.rotation = rotation;
        }
    }

    private static void randomRotation(ArrayList<PieceHolder> pieces) {
        for (int i = 0; i < pieces.size(); i++) {
            PieceInfo piece = pieces.get(i).getPiece();
            // Math.random() is in [0,1), so the truncated result is between 0 and 359.
            piece.rotation = (int) (360 * Math.random());
        }
    }
}
