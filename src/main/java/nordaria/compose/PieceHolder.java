/*
 * Mutable wrapper around one PieceInfo; setPiece returns the piece it stores.
 */
package nordaria.compose;

public class PieceHolder {

	public PieceHolder() {
	}

	private PieceInfo piece;

	public PieceInfo getPiece() {
		return piece;
	}

	public PieceInfo setPiece(PieceInfo piece) {
		this.piece = piece;
		return piece;
	}

}
