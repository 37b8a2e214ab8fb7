/*
 * Builds a strip of textured pieces. There are always five columns, each a quarter of the grid
 * width, and the row count comes from the grid height plus two. Pieces are numbered row-major or
 * column-major. Stagger offsets odd rows or columns by half a cell, and the mirrorEven and
 * flipEven flags choose which texture matrices get PieceGeometry.mirrorX or mirrorY. Total span
 * and origin are kept for transforms to read back through the CellLayout getters.
 */
package nordaria.grid2;

import android.graphics.Rect;

import com.ellevan.convert.GlUtil;

import nordaria.compose.PieceHolder;
import nordaria.compose.PieceInfo;

import java.util.ArrayList;

public class StripLayout implements CellLayout {
	public float[] identityMatrix = { 1, 0, 0, 0,
			0, 1, 0, 0,
			0, 0, 1, 0,
			0, 0, 0, 1 };

	boolean mirrorEven = false; // 是否水平翻转
	boolean stagger = false; // 是否错落
	boolean flipEven = false;
	boolean columnMajor = false; // 是否按列逐个填充

	public StripLayout() {
		this(false);
	}

	public StripLayout(boolean colMajor) {
		super();
		this.columnMajor = colMajor;
	}

	/**
	 * Mirrors even rows in row-major order, or even columns in column-major order.
	 */
	public void setMirrorEven(boolean mirrorEven) {
		this.mirrorEven = mirrorEven;
	}

	public void setStagger(boolean stagger) {
		this.stagger = stagger;
	}

	public void setFlipEven(boolean flipEven) {
		this.flipEven = flipEven;
	}

	@Override
	public float getCellWidth() {
		return cellWidth;
	}

	@Override
	public float getCellHeight() {
		return cellHeight;
	}

	@Override
	public float getOriginX() {
		return originX;
	}

	@Override
	public float getOriginY() {
		return originY;
	}

	float originX;
	float originY;
	float cellWidth;
	float cellHeight;

	@Override
	public ArrayList<PieceHolder> buildCells(int gridWidth, int gridHeight,
	                                         int texId, int videoWidth, int videoHeight, float[] matIdentical) {
		// For example, with a 1080×1920 grid and 1920×1080 video: w=270, h=151, edge=1920,
		// maxRows=14, giving 70 pieces, cellWidth=1.40625, cellHeight≈2.202, left=-675, top=1057,
		// originX=-0.5625, originY=-1. This needs gridWidth ≥ 4 and h ≥ 1, or the integer division
		// throws.
		final int CNT = 4;
		int w = gridWidth / CNT;
		int h = (int) (w * (videoHeight * 1.0f / videoWidth));
		int edge = gridHeight > gridWidth ? gridHeight : gridWidth;

		int maxRows = 0;
		// Four columns span gridWidth exactly when it divides by 4; the fifth column reaches past
		// it.
		int maxCols = CNT + 1;

		maxRows = gridHeight / h + 2;
		// Spans of the whole strip, measured so that the longer edge counts as 2.
		cellWidth = 2.0f * (maxCols * w) / edge;
		cellHeight = 2.0f * (maxRows * h) / edge;

		ArrayList<PieceHolder> pieces = new ArrayList<>(maxRows * maxCols);

		// The strip is centered on 0 in pixel units with y pointing up, so each bottom is its top
		// minus h.
		int left = -(maxCols * w) / 2;
		int top = (maxRows * h) / 2;// 高度大于屏幕高度

		originX = -(gridWidth / 2.0f) / (edge / 2.0f);
		originY = -(gridHeight / 2.0f) / (edge / 2.0f);

		int total = maxRows * maxCols;
		for (int i = 0; i < total; i++) {
			PieceInfo piece = new PieceInfo();
			piece.textureId = texId;
			piece.index = 0;
			// 第几行
			int row = 0;
			// 第几列
			int column = 0;
			// Converts the flat index i into a row and column in the chosen fill order.
			if (columnMajor) {
				row = i % maxRows;
				column = i / maxRows;
			} else {
				row = i / maxCols;
				column = i % maxCols;
			}

			Rect r = new Rect();
			if (columnMajor) {
				r.left = left + column * w;
				r.right = r.left + w;
				if (stagger && column % 2 != 0) {
					r.top = top - row * h - h / 2;
				} else {
					r.top = top - row * h;
				}
				r.bottom = r.top - h;
			} else {
				// In row-major order with stagger on, odd rows start half a cell width further
				// right.
				if (stagger && row % 2 != 0) {
					r.left = left + column * w + w / 2;
				} else {
					r.left = left + column * w;
				}
				r.right = r.left + w;

				r.top = top - row * h;
				r.bottom = r.top - h;
			}

			piece.bounds = r;

			piece.texCoords = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
			piece.vertices = PieceGeometry.buildVertices(r, edge);
			piece.vertexBuffer = GlUtil.createFloatBuffer(piece.vertices);
			piece.texCoordBuffer = GlUtil.createFloatBuffer(PieceGeometry.IDENTITY_TEXTURE__COORDINATE);

			float[] mat = PieceGeometry.copyMatrix(matIdentical);
			if (columnMajor) {
				if (mirrorEven && column % 2 == 0) {
					piece.colorFilter = PieceGeometry.mirrorX(mat);
				} else {
					piece.colorFilter = mat;
				}

				if (flipEven && column % 2 == 0) {
					piece.colorFilter = PieceGeometry.mirrorY(piece.colorFilter);
				}
			} else {
				if (mirrorEven && row % 2 == 0) {
					piece.colorFilter = PieceGeometry.mirrorX(mat);
				} else {
					piece.colorFilter = mat;
				}

				// Here flipEven looks at column parity even in row-major order.
				if (flipEven && column % 2 == 0) {
					piece.colorFilter = PieceGeometry.mirrorY(piece.colorFilter);
				}
			}

			// The column goes into height and the row into width; the transforms choose
			// alternating directions from these.
			piece.height = column;
			piece.width = row;

			PieceHolder p = new PieceHolder();
			p.setPiece(piece);
			pieces.add(p);
		}

		return pieces;
	}

}
