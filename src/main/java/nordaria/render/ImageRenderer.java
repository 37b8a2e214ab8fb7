package nordaria.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.TextureShader;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nordaria.egl.EglWindowSurface;

/**
 * Shows a list of pictures one after another in one quad, each for FRAMES_PER_IMAGE frames, and
 * starts over after the last. Files that cannot be decoded are skipped.
 */
public class ImageRenderer {

    /** Three seconds at 25 frames per second. */
    private static final int FRAMES_PER_IMAGE = 75;

    private final EglWindowSurface surface;
    private final TextureShader shader = new TextureShader();
    private final ArrayList<Integer> textures = new ArrayList<Integer>();
    private String[] paths;
    private FloatBuffer vertices;
    private int frame = -1;
    private int current;

    public ImageRenderer(EglWindowSurface surface) {
        this.surface = surface;
    }

    public void setImages(String[] paths, float[] quad) {
        this.paths = paths;
        this.vertices = GlUtil.createFloatBuffer(quad);
    }

    /** Needs the current GL context: uploads every picture once. */
    public void init() {
        shader.createProgram();
        for (String path : paths) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                textures.add(GlUtil.loadTexture(bitmap, true));
            }
        }
    }

    /** Moves on one frame; every FRAMES_PER_IMAGE frames the next picture is shown. */
    public void update() {
        frame++;
        if (!textures.isEmpty()) {
            current = (frame / FRAMES_PER_IMAGE) % textures.size();
        }
    }

    public void draw() {
        if (textures.isEmpty()) {
            return;
        }
        shader.beginDraw();
        shader.draw(textures.get(current), vertices, 1f);
        shader.endDraw();
    }
}
