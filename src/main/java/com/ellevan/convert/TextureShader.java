package com.ellevan.convert;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws 2D textures as 4-vertex quads with a per-draw alpha multiplier. createProgram compiles the
 * shader pair and looks up its locations; if that fails, every other method does nothing.
 * beginDraw sets up the program, blending, attributes and texture unit 0. draw then binds one
 * texture per call and issues a triangle strip. endDraw resets that state.
 */
public class TextureShader {

	int programId;
	int textureLocation;
	int positionLocation;
	int texCoordLocation;
	int alphaLocation;
	boolean ready = false;
	/**
	 * One texture coordinate per corner, in the same bottom-left, bottom-right, top-left,
	 * top-right order as the quad vertices.
	 */
	private final float TEX_COORDS[] = {
			0f, 1f,
			1f, 1f,
			0f, 0f,
			1f, 0f
	};

	FloatBuffer texCoordBuffer = null;

	public void createProgram() {

		programId = GlUtil.createProgram(
				"attribute vec4 aPosition;\n" +
						"attribute vec4 aTextureCoord;\n" +
						"varying vec2 vTextureCoord;\n" +
						"void main() {\n" +
						"    gl_Position = aPosition;\n" +
						"    vTextureCoord = aTextureCoord.xy;\n" +
						"}\n",
				"precision mediump float;\n" +
						"varying vec2 vTextureCoord;\n" +
						"uniform float alpha;\n" +
						"uniform sampler2D " + " sTexture" + ";\n" +
						"void main() {\n" +
						"    gl_FragColor = texture2D(sTexture, vTextureCoord);" +
						"gl_FragColor.a = alpha * gl_FragColor.a " +
						";}\n");
		if (programId > 0) {
			textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
			positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
			texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
			alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
			texCoordBuffer = GlUtil.createFloatBuffer(TEX_COORDS);

			GlUtil.checkGlError("init");
			ready = true;
		}
	}

	public void beginDraw() {
		if (ready) {
			GLES20.glUseProgram(programId);
			GLES20.glEnable(GLES20.GL_BLEND);
			// Standard alpha blending: the fragment's alpha, already scaled by the alpha uniform,
			// mixes it over what is already drawn.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glEnableVertexAttribArray(texCoordLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(textureLocation, 0);
			GlUtil.checkGlError("startDraw");
		}
	}

	public void endDraw() {
		if (ready) {
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisableVertexAttribArray(positionLocation);
			GLES20.glDisableVertexAttribArray(texCoordLocation);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glUseProgram(0);
			GlUtil.checkGlError("endDraw");
		}
	}

	/**
	 * vertices must hold four x,y pairs; draw must be called between beginDraw and endDraw.
	 */
	public void draw(int textureHandle, FloatBuffer vertices, float alpha) {
		if (ready) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
			GLES20.glUniform1f(alphaLocation, alpha);
			GLES20.glVertexAttribPointer(texCoordLocation, 2,
					GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			GlUtil.checkGlError("glVertexAttribPointer");
			GLES20.glVertexAttribPointer(positionLocation, 2,
					GLES20.GL_FLOAT, false, 0, vertices);
			GlUtil.checkGlError("glVertexAttribPointer");
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GlUtil.checkGlError("glDrawArrays");
		}
	}

	public void release() {
		if (programId > 0) {
			GLES20.glDeleteProgram(programId);
			programId = 0;
		}
	}
}
