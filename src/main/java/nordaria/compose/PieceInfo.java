package nordaria.compose;

import android.graphics.Rect;

import java.nio.FloatBuffer;

/* This class holds the internal representation of each tile/piece in a
 * concrete layout for a given view size. 
 */
public class PieceInfo {
	public Rect bounds;
	/**
	 * assignTexture sets the same id on every piece.
	 */
	public int textureId;
	// vertex buffer of the piece in OpenGL.
	public FloatBuffer vertexBuffer;
	// texture coordinate buffer of the piece in OpenGL.
	public FloatBuffer texCoordBuffer;
	// vertex data of the piece.
	public float[] vertices;
	// texture coordinate data of the piece.
	public float[] texCoords;
	// rotation of the piece in degrees.
	public int rotation = 0;
	// color filter for drawing of the piece.
	public float[] colorFilter;
	/**
	 * Passed to FrameSource.produceFrame as the list position, not read from this field.
	 */
	public int index;
	
	public int width;
	public int height;
}
