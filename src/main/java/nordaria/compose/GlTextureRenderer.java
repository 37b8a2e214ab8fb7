/*
 * Draws textured quads through one GLES 2.0 program. The calls must come in this order on a thread
 * with a current GL context: init() builds the program and looks up its attribute and uniform
 * handles, drawFrame() sets the viewport, blending and clear and enables the attributes,
 * drawTexture() runs once per quad, unbind() restores the state, and release() deletes the
 * program. The clear color defaults to opaque white.
 */
package nordaria.compose;

import android.opengl.GLES20;

import com.ellevan.convert.GlUtil;

import nordaria.log.ErrorLogger;

import java.nio.FloatBuffer;

public class GlTextureRenderer {
	private static final String TAG = GlTextureRenderer.class.getSimpleName();

	private int program;

	private int positionHandle;
	private int texCoordHandle;
	private int mvpMatrixHandle;
	private int stMatrixHandle;

	/**
	 * Clear color components, stored in the 0–1 range that glClearColor expects.
	 */
	float clearRed = 1.0f;
	float clearGreen = 1.0f;
	float clearBlue = 1.0f;
	float clearAlpha = 1.0f;

	public void init() {
		createProgram();
	}

	/**
	 * Each 0–255 channel is divided by 255; for example, 128 becomes about 0.502.
	 */
	public void setClearColor(int r, int g, int b, int a) {
		clearRed = (r / 255.0f);
		clearGreen = (g / 255.0f);
		clearBlue = (b / 255.0f);
		clearAlpha = (a / 255.0f);
	}

	public void drawFrame(int x, int y, int width, int height) {
		// Use our shader program
		GlUtil.checkGlError("drawFrame start");
		GLES20.glUseProgram(program);
		GlUtil.checkGlError("glUseProgram");
		GLES20.glViewport(x, y, width, height);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Premultiplied-alpha blending: the source color is added unscaled and the destination is
		// scaled by 1 minus the source alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Both attribute arrays must be enabled before drawTexture calls glDrawArrays. unbind()
		// disables them again.
		GLES20.glEnableVertexAttribArray(positionHandle);
		GlUtil.checkGlError("glEnableVertexAttribArray");
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GlUtil.checkGlError("glEnableVertexAttribArray");
	}

	public void unbind() {
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
		// unbind() resets the texture binding and the program to 0, so later GL code starts from a
		// neutral state.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
	}

	private void createProgram() {
		// The vertex shader places vertices with uMVPMatrix and transforms the texture coordinates
		// with uSTMatrix, keeping only xy.
		String vertexShader = "uniform mat4 uMVPMatrix;\n"
				+ "uniform mat4 uSTMatrix;\n"
				+ "attribute vec4 aPosition;\n"
				+ "attribute vec4 aTextureCoord;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "void main() {\n"
				+ "    gl_Position = uMVPMatrix * aPosition;\n"
				+ "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
				+ "}\n";

		String fragmentShader = "#extension GL_OES_EGL_image_external : require\n"
				+ "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D sTexture;\n"
				+ "void main() {\n"
				+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);"
				+ "}\n";

		// GlUtil.createProgram returns 0 on failure, and that is turned into an exception here.
		program = GlUtil.createProgram(vertexShader, fragmentShader);
		if (program == 0) {
			throw new RuntimeException("failed creating program");
		}

		// The handles are looked up once and reused by drawFrame, drawTexture and unbind.
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
	}

	/**
	 * Binds textureId to unit 0 and feeds two floats per vertex from each buffer, tightly packed
	 * (stride 0). It then draws 4 vertices as a triangle strip, so each buffer needs at least 8
	 * floats. Both matrices are 16-float column-major arrays, since transpose is false.
	 */
	public void drawTexture(int textureId, FloatBuffer vertexBuffer,FloatBuffer texCoordBuffer, float[] mvpMatrix, float[] texMatrix) {
		// bind the texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Connect texCoordBuffer to "aTextureCoord".
		int coordsPerComponent = 2;// 0, 1 坐标分量 每个2个分量
		int stride = 0;
		GLES20.glVertexAttribPointer(texCoordHandle, coordsPerComponent, GLES20.GL_FLOAT, false, stride, texCoordBuffer);
		GlUtil.checkGlError("glVertexAttribPointer");

		// Connect vertexBuffer to "aPosition".
		coordsPerComponent = 2;// 屏幕上的坐标, 2个分量
		stride = 0;
		GLES20.glVertexAttribPointer(positionHandle, coordsPerComponent, GLES20.GL_FLOAT, false, stride,
                vertexBuffer);
		GlUtil.checkGlError("glVertexAttribPointer");

		// Copy the model / view / projection matrix over.
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		// Copy the texture transformation matrix over.
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, texMatrix, 0);
		// Draw the rect.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GlUtil.checkGlError("glDrawArrays");
	}

	/**
	 * Any exception thrown while deleting the program is logged instead of passed to the caller.
	 */
	public void release() {
		try {
			if (program >= 0) {
				GLES20.glDeleteProgram(program);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

}
