/*
 * Extends GpuFilter with a second texture-coordinate attribute for shaders that sample a second
 * image. onInit looks up inputTextureCoordinate2 and fills a direct buffer with fixed quad
 * coordinates, and each draw points the attribute at that buffer, then disables it afterwards.
 */
package nordaria.gpufilter;

import android.opengl.GLES20;

import nordaria.filtercatalog.FilterCatalog.FilterInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TwoInputFilter extends GpuFilter {
    /**
     * textureCoordinate2 is passed through without uTexMatrix, so the second image is not affected
     * by the texture matrix applied to the first.
     */
    public static final String TWO_IMAGE_FILTER_VERTEX_SHADER =
            "" +
                    "attribute vec4 position;" +
                    "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 inputTextureCoordinate;" +
                    "attribute vec4 inputTextureCoordinate2;" +
                    "varying vec2 textureCoordinate;" +
                    "varying vec2 textureCoordinate2;" +
                    "void main() {" +
                    " gl_Position = position;" +
                    "textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;" +
                    "textureCoordinate2 = inputTextureCoordinate2.xy;" +
                    "}";

    // this buffer holds the (first) secondary texture
    // coordinates
    //  ie. texture coordinates for the second texture
    private FloatBuffer textureCoord2Buffer;

    final public static float TEXTURE_ROTATED[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Same four corners as TEXTURE_ROTATED with y swapped (0↔1), so the second image is sampled
     * upside down relative to TEXTURE_ROTATED.
     */
    final public static float TEXTURE_ROTATED2[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    int textureCoord2Location;

    public TwoInputFilter(FilterInfo info) {
        super(info);
    }

    @Override
    protected void onInit() {
        super.onInit();
        textureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        // Direct native-order buffer of 8 floats × 4 bytes = 32 bytes, as GL reads client arrays;
        // TEXTURE_ROTATED2 also has 8 floats, so it fits.
        textureCoord2Buffer = ByteBuffer.allocateDirect(TEXTURE_ROTATED.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoord2Buffer.put(TEXTURE_ROTATED2).position(0);
    }

    @Override
    protected void onDrawArraysBegin() {
        super.onDrawArraysBegin();

        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0
        // before each draw.
        textureCoord2Buffer.position(0);
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false,
                0, textureCoord2Buffer);
    }

    @Override
    protected void onDrawArraysAfter() {
        super.onDrawArraysAfter();
        // Disabled after drawing so the attribute array stays off until the next onDrawArraysBegin
        // enables it again.
        GLES20.glDisableVertexAttribArray(textureCoord2Location);
    }

}
