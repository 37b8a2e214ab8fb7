/*
 * Static GL helpers with no state of their own. loadTexture and checkGlError issue GLES20 calls,
 * so they must run on a thread with a current GL context, usually the renderer's. readRawText
 * reads through the global context and needs no GL context. Each failure is logged and turned into
 * a fallback value (0 or an empty string) instead of being thrown.
 */
package nordaria.glutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

/**
 * Description: GL小工具: 从assets载入纹理、读raw着色器文本、检查GL错误
 */
public class GlUtils {

    private static final String TAG = "GlUtils";

    /**
     * @return 纹理id, 失败为0
     */
    public static int loadTexture(Context context, String assetPath) {
        // The stream is closed in finally on every path, including the early return for an
        // undecodable image.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An asset that BitmapFactory cannot decode yields 0 rather than an empty texture.
            if (bitmap == null) {
                return 0;
            }
            int[] tex = new int[1];
            // Generates and binds a texture, sets linear filtering and edge clamping, and uploads
            // level 0, leaving the new texture bound to GL_TEXTURE_2D.
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // Recycling after the upload is allowed because texImage2D has already copied the
            // pixels into GL.
            bitmap.recycle();
            return tex[0];
        } catch (Exception e) {
            ErrorLogger.log(e);
            // 0 is never a name returned by glGenTextures, so callers can test the result against
            // it.
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /** 有GL错误时写日志 */
    public static void checkGlError(String op) {
        int error;
        // GL can hold several error flags at once, so the loop drains them all and leaves the
        // error state clear for the next check.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** raw资源的文本(着色器源码), 失败为"" */
    public static String readRawText(int rawRes) {
        InputStream in = null;
        try {
            in = AppGlobals.getContext().getResources().openRawResource(rawRes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks into memory, so the whole resource ends up in one string.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes the bytes as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
