/*
 * Turns a decoded video, or an image sequence built by a ConvertParams, into composited GL frames
 * that are either shown on a TextureView or encoded to a file with mixed audio. Setters run on the
 * caller's thread and fill size, crop, grid, padding, background, overlay, audio and filter state.
 * updateDimensions turns that state into source, canvas and output sizes, which the vertex helpers
 * then map into clip space. start hands off to a new thread running runPipeline, which creates an
 * EglCore, makes the preview or encoder surface current, builds the renderers in prepareRender and
 * loops over frames through drawFrame. The needsRebuild, needsMatrixUpdate, dirtyFlags,
 * stopRequested and cancelRequested flags carry requests from the caller into that loop.
 */
package com.ellevan.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nordaria.encoder.VideoFrameEncoder;
import nordaria.effect.Effect;
import com.ellevan.convert.GlFilter;
import nordaria.egl.EglCore;
import nordaria.egl.EglWindowSurface;
import nordaria.egl.TextureDrawer;
import nordaria.log.ErrorLogger;
import nordaria.media5.AudioPlayer;
import nordaria.media5.MediaUtil;
import nordaria.media5.TextRenderer;
import nordaria.player.SourceAudioPlayer;
import nordaria.render.AudioSourceRenderer;
import nordaria.texture.ConvertParams;
import nordaria.render.DefaultConvertParams;
import nordaria.render.ImageRenderer;
import nordaria.gpufilter.GpuFilter;
import nordaria.render.MuteSourceRenderer;
import nordaria.render.OutputRenderer;
import nordaria.render.SubtitleRenderer;

/**
 * Registers as the SurfaceTexture frame listener so onFrameAvailable can wake the preview loop
 * blocked in waitForFrame.
 */
public class VideoConverter implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Codes given to ProgressListener.onFinished: 0 for a normal end, 1 when the pipeline threw, 2
     * when at most one frame was rendered, 3 when cancel stopped a conversion and its output file
     * was deleted.
     */
    public static final int FINISH_CODE_NORMAL = 0;
    public static final int FINISH_CODE_ERROR = 1;
    public static final int FINISH_CODE_ERROR_FRMAE_COUNT_0 = 2;
    public static final int FINISH_CODE_STOP_INITIATIVE = 3;


    //是否需要变更矩阵
    boolean needsMatrixUpdate;


    /**
     * Copies the external OES frame into its own 2D texture in drawFrame when no GlFilter produced
     * one.
     */
    ExternalTextureRenderer frameRenderer;
    /**
     * Path of the layered source set by setSource; clearSource nulls it, and rebuildFrameWriter
     * then builds no OutputRenderer.
     */
    String sourceFile;
    /**
     * When empty, rebuildFrameWriter picks MuteSourceRenderer; otherwise it picks
     * AudioSourceRenderer.
     */
    String audioFile;
    /**
     * Placement of that layered source in pixels, turned into clip-space vertices by
     * computeVertices.
     */
    Rect cropRect;

    /**
     * Plays audio in the preview modes only; it is stopped and released at the very end of
     * runPipeline.
     */
    AudioPlayer previewPlayer;

    /**
     * Receives the PreviewSurface that wraps the surface the preview SurfaceTexture is fed
     * through.
     */
    SurfaceCallback surfaceCallback;

    /**
     * Non-null in the image modes; when set, updateCropPoints leaves texCoords untouched, and crop
     * and output size are forwarded to it instead.
     */
    ConvertParams imageConverter;

    /**
     * The ordinal is the number of corner positions by which pickCropPoint rotates the crop quad.
     */
    public enum Angle {
        angle_0,
        angle_90,
        angle_180,
        angle_270
    }
    /**
     * Chooses the branch in runPipeline; convert-video is the default, and the preview and image
     * setters switch it.
     */
    public enum Mode{
        mode_convert_video,
        mode_preview_video,
        mode_preview_img,
        mode_convert_img
    }


    /**
     * Texture coordinates for the quad corners in strip order bottom-left, bottom-right, top-left,
     * top-right. The field is static, so every instance shares this array, and updateCropPoints
     * rewrites it in place or replaces it with cropPointsOverride.
     */
    private static float[] texCoords = new float[] {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f };

    /**
     * Bits read by applyDirtyFlags in the preview loop: 1 padding reset, 4 overlays cleared, 8
     * source cleared, 16 overlay layer clear.
     */
    int dirtyFlags = 0;

    /**
     * Size of the video area on the canvas: the crop size, or the input size when there is no
     * crop, swapped for 90 or 270 degree rotation and multiplied by the grid.
     */
    int sourceWidth = -1;
    /**
     * Source size plus padding and background margins on each side.
     */
    int canvasHeight = -1;
    int canvasWidth = -1;


    //view 的大小
    int viewportWidth = -1;
    /**
     * Set equal to the output size by updateDimensions; used as the offscreen framebuffer size and
     * the convert viewport.
     */
    int viewportHeight = -1;

    //输出的高宽
    int outputHeight = -1;
    /**
     * Encoded frame size: requestedWidth or requestedHeight when positive, otherwise the canvas
     * size.
     */
    int outputWidth = -1;

    /**
     * Changed only by setSize when both values are positive; -1 means follow the canvas.
     */
    int requestedHeight = -1;
    int requestedWidth = -1;


    int sourceHeight = -1;



    // params
    int inputWidth = -1;
    /**
     * Decoded frame size, taken from metadata, setPreview or the ConvertParams; swapped when the
     * stored video rotation is 90 or 270.
     */
    int inputHeight = -1;

    /**
     * Passed to drawFrame as the width and height for the filters in the video modes.
     */
    int displayWidth = -1;
    int displayHeight = -1;


    /**
     * Rotation from metadata in degrees; 0 when the key is missing or does not parse.
     */
    int videoRotation = 0;
    /**
     * Encoder bitrate in bits per second; read from metadata unless bitrateOverride is
     * non-negative.
     */
    int bitrate = 0;
    /**
     * Stays -1 until setBitrate is called; any non-negative value wins over metadata.
     */
    int bitrateOverride = -1;

    Context context;
    /**
     * Progress runs from 0 to 0.75 while frames are rendered and from 0.75 to 1 while audio is
     * finished. onFinished is called once per run, from the pipeline thread.
     */
    public interface ProgressListener {
        void onProgress(float percent);
        void onFinished(VideoConverter converter,int code);
    }


    /** The name the clip and crop helpers use for a ProgressListener. */
    public interface ConvertCallback extends ProgressListener {
    }

    /**
     * Lets the caller learn the surface that preview-video frames should be rendered into.
     */
    public interface SurfaceCallback {
        public void onSurfaceReady(SurfaceHolder surface);
    }
    /**
     * Created at the start of runPipeline and released last in releaseResources.
     */
    EglCore eglCore = null;
    /**
     * Whichever of encoderSurface or previewSurface was made current; the renderers are built
     * against it.
     */
    EglWindowSurface renderSurface = null;

    EglWindowSurface encoderSurface;
    EglWindowSurface previewSurface;

    /**
     * Decoder target in convert-video mode; its SurfaceTexture is latched each frame by
     * convertVideoLoop.
     */
    VideoFrameSource videoSource;
    /**
     * Draws the static overlayItems bitmaps; built in prepareRender and rebuilt in
     * rebuildOnPreview.
     */
    OverlayRenderer overlayRenderer;
    /**
     * ColorMatrixRenderer that draws the source texture once per grid cell and is given
     * colorMatrix every frame.
     */
    ColorMatrixRenderer blurRenderer;
    /**
     * GaussianBlurRenderer holding one quad per padding band; setupWatermark builds it only when
     * hasPadding is set.
     */
    GaussianBlurRenderer watermarkRenderer;


    /**
     * Copies the offscreen framebuffer texture onto the encoder surface in renderFrame.
     */
    TextureDrawer glRenderer;
    VideoDecoder decoder = null;
    VideoEncoder encoder = null;
    /**
     * Preview target whose size is the preview viewport. In convert mode, a non-null view also
     * makes prepareConvert start a SourceAudioPlayer.
     */
    TextureView textureView;

    TextureView.SurfaceTextureListener surfaceListener;

    // output params
    String inputFile = null;
    /**
     * Destination of the encoder; it is deleted before encoding starts and again after a cancelled
     * run.
     */
    String outputFile = null;
    /**
     * Trim start in microseconds; setTrimRange multiplies milliseconds by 1000.
     */
    long startUs = 0;
    /**
     * -1 means up to the media duration, which prepareConvert or prepareRender fills in.
     */
    long endUs = -1;
    /**
     * Cap on presentation time in renderFrame, set in prepareRender in nanoseconds despite the
     * name; 0 or less disables the cap.
     */
    long maxTimeUs = 0;

    /**
     * -1 means read the capture frame rate from metadata, falling back to 30; prepareConvert
     * forces 30 if it is still not positive.
     */
    private int frameRate = -1;
    private int keyFrameInterval = 1;



    /**
     * Only angle_0 is assigned here; the value rotates the crop corners and swaps source width and
     * height.
     */
    Angle rotation = Angle.angle_0;
    /**
     * When non-null, rebuildImageRenderer builds an ImageRenderer for these paths, placed by
     * imageCropRect.
     */
    String[] imagePaths;
    Rect imageCropRect;
    boolean imageCropEnabled;

    /**
     * Crop of the input in pixels. updateCropPoints clamps it to the input, or fills it with the
     * whole input when it is null.
     */
    private Rect cropRectCache = null;
    ProgressListener listener;
    /**
     * In configure, volumeRight is passed next to the input file and volumeLeft next to the clip
     * path; the preview player only ever gets volumeLeft.
     */
    float volumeLeft = 0;
    float volumeRight = 1.0F;
    /**
     * The source is tiled this many times across; setGrid sets it, while addCover, setPadding,
     * setSource and resetAll put it back to 1.
     */
    int gridColumns = 1;
    int gridRows = 1;
    boolean useTimeline = false;
    boolean withAudio = true;

    Mode mode = Mode.mode_convert_video;
    /**
     * Audio clip path and range in milliseconds, stored by setClip and passed to the mixer in
     * prepareConvert.
     */
    String inputPath;
    int clipStartMs;
    int clipEndMs;
    int clipDurationMs;
    boolean running = false;
    /**
     * Checked at the start of each iteration of both convert loops, which then return
     * FINISH_CODE_STOP_INITIATIVE.
     */
    private boolean cancelRequested = false;


    /**
     * Static bitmaps drawn by overlayRenderer; each item's rect is mapped to vertices at viewport
     * size.
     */
    ArrayList<OverlayItem> overlayItems = new ArrayList<>();

    /**
     * Set only by setPadding when some side is positive; the padding bands are then drawn by the
     * GaussianBlurRenderer.
     */
    boolean hasPadding = false;
    int padLeft = 0;
    int padTop = 0;
    int padRight = 0;
    int padBottom = 0;

    /**
     * When set, drawFrame clears with the bg colour channels; the bg margins always widen the
     * canvas.
     */
    boolean hasBackground = false;
    float bgAlpha = 1.0F;
    float bgRed = 1.0F;
    float bgGreen = 1.0F;
    float bgBlue = 1.0F;
    int bgLeft = 0;
    int bgTop = 0;
    int bgRight = 0;
    int bgBottom = 0;

    /**
     * True while previewLoop is running.
     */
    boolean rendering = false;
    /**
     * When positive, the ColorMatrixRenderer receives setChannel and the clear colour becomes
     * transparent black.
     */
    int channel = 0;
    //最大的帧数量
    int maxFrameCount = Integer.MAX_VALUE;
    boolean fpsLogging = false;
    /**
     * Paint handed to TextRenderer when addCover renders its rect bitmap.
     */
    Paint textPaint = new Paint();
    /**
     * Non-empty text makes prepareRender build a SubtitleRenderer at subtitleSize.
     */
    String subtitleText = "";
    float subtitleSize = 0.5f;


    /**
     * Holds effects from addEffect; drawFrame draws it below and above the other layers, and
     * layoutAndUpload sizes it to the viewport.
     */
    OverlayRenderer2 overlayLayer;

    //filter 过滤器
    GlFilter filter;
    com.dalneno.videopaper.maker.videolib.FilterManager filterManager;
    /** The pass of the filterManager's filter, built on the GL thread; its key tells a change. */
    CatalogFilterPass catalogPass;
    /**
     * Key of the filter that catalogPass was built for; a different applied key makes
     * drawCatalogFilter rebuild the pass.
     */
    String catalogPassKey;
    //颜色矩阵
    float[] colorMatrix = new float[]{
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * Together with convert-image mode, this sends runPipeline to convertImageDirect, which writes
     * to customOutput, instead of to the encoder.
     */
    private boolean useCustomOutput = false;
    private String customOutput;
    /**
     * When true, updateDimensions keeps the current source size instead of taking it from the crop
     * or the input.
     */
    boolean sizeLocked = false;
    /**
     * When non-null, updateCropPoints makes this array the texCoords outright.
     */
    private float[] cropPointsOverride;
    /**
     * Handed to the ConvertParams before init on every image path.
     */
    private List<float[]> frameMatrices;
    //音频支持
    VideoFrameEncoder audioMixer;

    /**
     * Audio format given to the encoder: the mixer's format, or in convert-video mode the
     * decoder's when the mixer has none.
     */
    MediaFormat outputFormat = null;
    boolean syncFrames = true;
    /**
     * OES texture behind surfaceTexture in preview-video mode.
     */
    int textureId;
    SurfaceTexture surfaceTexture;
    /**
     * Colour attachment of the offscreen framebuffer; -1 until createFramebuffer runs, then reused
     * across rebuilds.
     */
    int textureHandle = -1;
    /**
     * Framebuffer that drawFrame binds when needFlip is true.
     */
    int framebufferHandle = -1;

    /**
     * Guards frameAvailable and stopRequested between onFrameAvailable, stopPreview and
     * waitForFrame.
     */
    Object frameLock = new Object();
    boolean frameAvailable = false;

    long startNanos = 0;
    /**
     * Fixed 30 fps spacing: 1000000 / 30 = 33333 µs per frame.
     */
    int frameIntervalUs = 1000000 / 30;

    private float[] mvpMatrix = new float[16];
    /**
     * Stays identity; it is used once the frame has been copied into a 2D texture whose content
     * needs no further transform.
     */
    private final float[] textureMatrix = new float[16];
    /**
     * Receives the SurfaceTexture transform for each video frame before drawFrame.
     */
    private float[] surfaceTransform = new float[16];

    //停止编码的标志
    boolean stopRequested = false;
    //重新渲染界面
    boolean needsRebuild = false;


    /**
     * Length of the setSource audio, scaled by 1000; it stretches the output when it is longer
     * than the video or the images.
     */
    long audioDurationUs = 0;
    boolean cropEnabled = true;
    /**
     * Lets waitForFrame keep waiting past its timeout while a preview is paused.
     */
    boolean paused = false;


    public VideoConverter(Context context) {
        this.context = context;
        overlayLayer = new OverlayRenderer2(this);
    }

    /**
     * Passed on to the OutputRenderer source in rebuildFrameWriter.
     */
    public void setMaxFrameCount(int maxFrameCount){
        this.maxFrameCount = maxFrameCount;

    }
    public void setCustomOutput(boolean enabled,String path) {
        this.useCustomOutput = enabled;
        this.customOutput = path;
    }


    /**
     * Has no effect outside the preview modes.
     */
    public  void resume(){
        if (mode == Mode.mode_preview_video || mode == Mode.mode_preview_img){
            this.paused = false;
            if (previewPlayer != null){
                previewPlayer.resume();
            }
        }
    }
    public void pause (){
        if (mode == Mode.mode_preview_video || mode == Mode.mode_preview_img){
            this.paused = true;
            if (previewPlayer != null){
                previewPlayer.pause();
            }
        }
    }

    /**
     * Only the two convert loops read this flag; a conversion stopped this way has its output file
     * deleted by runPipeline.
     */
    public void cancel() {
        this.cancelRequested = true;
    }

    /**
     * 获取合成完成的图片宽度
     *
     * @return ： 宽度值
     */

    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * 获取合成图片的高度
     *
     * @return 合成完成的高度值
     */
    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * 添加一个处理效果
     *
     * @param e ： 效果对象
     * @return ： 当前对象
     */
    public VideoConverter addEffect(Effect e) {
        // needsRebuild makes the preview loop call rebuildOnPreview, which lays out the overlay
        // layer again.
        overlayLayer.addItem(e);

        needsRebuild = true;
        return this;
    }

    /**
     * 设置一个视频资源和输出文件。
     *
     * @param input  ： 视频文件，
     * @param output ： 合成完成的视频文件
     * @return 当前对象
     */
    public VideoConverter setInputAndOutput(String input, String output) {
        inputFile = input;
        outputFile = output;
        ensureParentDir(output);
        return this;
    }

    /**
     * 从文件路径来设置，这个函数已经废弃
     */
    @Deprecated
    public VideoConverter setBitmapPath(String path, String output) {
        // A failed decode gives null, which setBitmapOutput ignores.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        return setBitmapOutput(bitmap, output);
    }

    @Deprecated
    public VideoConverter setBitmapOutput(Bitmap bmp, String output) {
        if (bmp != null) {

            return setBitmapsOutput(new Bitmap[]{bmp}, output, ConvertParams.ScaleMode.fillOrCrop_Y, 1f);
        }
        return this;

    }

    @Deprecated
    public VideoConverter setBitmapsOutput(Bitmap[] bitmaps, String outputPath, ConvertParams.ScaleMode fillMethed,
                                           float maxDuration) {
        if (bitmaps != null) {
            // Each call replaces any earlier ConvertParams; its size becomes both the input and
            // display size, and its mode becomes this converter's mode.
            imageConverter = new DefaultConvertParams();
            imageConverter.setBitmaps(bitmaps, fillMethed, maxDuration);
            imageConverter.setMode(Mode.mode_convert_img);
            outputFile = outputPath;
            inputWidth = imageConverter.getWidth();
            inputHeight = imageConverter.getHeight();
            displayWidth = inputWidth;
            displayHeight = inputHeight;
            mode = imageConverter.getMode();
            ensureParentDir(outputPath);
        }
        return this;
    }

    @Deprecated
    public VideoConverter setImagePathsOutput(String[] imagePath, String outputPath, ConvertParams.ScaleMode fillMethed,
                                              float maxDuration) {
        if (imagePath != null) {
            imageConverter = new DefaultConvertParams();
            imageConverter.setImagePaths(imagePath, fillMethed, maxDuration);
            imageConverter.setMode(Mode.mode_convert_img);
            outputFile = outputPath;
            inputWidth = imageConverter.getWidth();
            inputHeight = imageConverter.getHeight();
            displayWidth = inputWidth;
            displayHeight = inputHeight;
            mode = imageConverter.getMode();
            ensureParentDir(outputPath);
        }
        return this;
    }

    /**
     * The text before the last '/', or before the last '\' when there is no '/', is taken as the
     * directory. A path with neither separator creates nothing, and any exception, including one
     * from a null path, is logged rather than thrown.
     */
    private void ensureParentDir(String output) {
        try {
            int idx = output.lastIndexOf('/');
            if (idx < 0) {
                idx = output.lastIndexOf('\\');
            }
            if (idx >= 0) {
                String dir = output.substring(0, idx);
                File f = new File(dir);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    /**
     * Selects preview-video mode. w and h are the frame size announced to surfaceListener, and
     * both callbacks are invoked on the pipeline thread from prepareOnPreview.
     */
    public void setPreview(int w, int h, int displayWidth, int displayHeight, TextureView view,
                           TextureView.SurfaceTextureListener callback, SurfaceCallback surface) {
        mode = Mode.mode_preview_video;
        inputWidth = w;
        inputHeight = h;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.textureView = view;
        surfaceListener = callback;
        surfaceCallback = surface;

    }
    //如果仅仅是图片，那么可以通过这个函数来预览图片


    @Deprecated
    public void setPreviewImagePath(String path, TextureView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setPreviewBitmap(bitmap, view);
    }
    @Deprecated
    public void setPreviewBitmap(Bitmap bitmap, TextureView view) {
        if (bitmap != null) {
            Bitmap[] bitmaps = new Bitmap[1];
            bitmaps[0] = bitmap;
            setPreviewBitmaps(bitmaps, view, ConvertParams.ScaleMode.fillOrCrop_Y, 0.5625f);

        }
    }
    @Deprecated
    public void setPreviewBitmaps(Bitmap[] bitmaps, TextureView surface, ConvertParams.ScaleMode fillMethed, float maxDuration) {
        // Selects preview-image mode; previewLoop then draws the ConvertParams frames against
        // elapsed wall-clock time.
        imageConverter = new DefaultConvertParams();
        imageConverter.setBitmaps(bitmaps, fillMethed, maxDuration);
        imageConverter.setMode(Mode.mode_preview_img);
        inputWidth = imageConverter.getWidth();
        inputHeight = imageConverter.getHeight();
        displayWidth = inputWidth;
        displayHeight = inputHeight;
        this.textureView = surface;
        mode = imageConverter.getMode();

    }

    /**
     * 设置输出大小，如果自定义的宽度或高度小于等于0，那么该函数不会生效。
     *
     * @param width  宽度
     * @param height 高度
     */

    public VideoConverter setSize(int width, int height) {
        // Both values must be positive, or the earlier request stays; the new size takes effect at
        // the next updateDimensions.
        if (width > 0 && height > 0) {
            requestedWidth = width;
            requestedHeight = height;
            return this;
        }
        return this;
    }

    /**
     * 注意这里是毫秒，
     *
     * @param startMilliseconds 开始的毫秒值
     * @param endMilliseconds   结束的毫秒值
     */
    public VideoConverter setTrimRange(long startMilliseconds, long endMilliseconds) {
        // Example: 1500 ms to 4000 ms become 1500000 to 4000000 µs; prepareConvert hands this
        // range to the decoder.
        this.startUs = startMilliseconds * 1000;
        this.endUs = endMilliseconds * 1000;
        return this;
    }

    /**
     * 在自定义的rect 区域绘制一个矩形，使用指定颜色
     *
     * @param rect                  矩形大小
     * @param color                 颜色
     * @param convertToOriginalSize 是否需要伸缩
     */
    public VideoConverter addCover(Rect rect, int color, boolean convertToOriginalSize) {
        // The resets below run even when no bitmap was produced.
        Bitmap bitmap = TextRenderer.renderRect(rect, color, textPaint);
        if (bitmap != null) {
            OverlayItem item = new OverlayItem(bitmap, rect, convertToOriginalSize, OverlayItem.Type.type_cover);
            overlayItems.add(item);
        }
        // These calls set dirtyFlags bits 1 and 8, so the next preview rebuild also drops the
        // padding and layered-source renderers.
        resetGrid();
        resetPadding();
        clearSource();
        updateDimensions();
        needsRebuild = true;
        return this;
    }

    /**
     * @param path        文件路径
     * @param startSec    开始时间
     * @param endSec      结束时间
     * @param volDuration 时长
     * @param volL        左声道声音大小
     * @param volR        右声道声音大小
     */
    public VideoConverter setClip(String path, int startSec, int endSec, int volDuration, float volL, float volR) {

        // Each of the three time arguments is multiplied by 1000 before it is stored.
        inputPath = path;
        clipStartMs = startSec * 1000;
        clipEndMs = endSec * 1000;
        clipDurationMs = volDuration * 1000;
        volumeLeft = volL;
        volumeRight = volR;
        return this;
    }

    /**
     * 设置音频，预览时会直接播放。
     *
     * @param audiopath 音频地址
     * @param startMs   开始时间
     * @param endMS     结束时间
     * @param vleft     左声道的音量
     * @param vright    右声道的音量
     */
    public VideoConverter setAudio(String audiopath, int startMs, int endMS, float vleft, float vright) {
        // In the preview modes the existing player is reused when there is one, then prepared,
        // given the left volume and started at once.
        setClip(audiopath, startMs, endMS, 0, vleft, vright);
        if (mode == Mode.mode_preview_video || mode == Mode.mode_preview_img){
            if (previewPlayer != null){
                previewPlayer.setSource(audiopath,startMs,endMS);
            }else{
                previewPlayer = new AudioPlayer(audiopath,startMs,endMS);
            }
            previewPlayer.prepare();
            previewPlayer.setVolume(vleft);
            previewPlayer.start();
        }
        return this;
    }

    /**
     * 设置分格个数
     *
     * @param columns 竖向分格数（固定的）
     * @param rows    横向分格个数（固定个数）
     */
    public VideoConverter setGrid(int columns, int rows) {
        // Example: a 640x360 source with setGrid(2, 2) yields a 1280x720 source area, drawn as
        // four 640x360 cells by setupVideoSource and setupOverlay.
        gridColumns = columns;
        gridRows = rows;

        resetPadding();
        clearOverlays();
        clearSource();
        updateDimensions();
        needsRebuild = true;

        return this;
    }

    /**
     * 增加一个图片内边距。
     */
    public VideoConverter setPadding(int left, int top, int right, int bottom) {
        // If all four sides are zero or negative, any earlier padding is left untouched.
        if (left > 0 || right > 0 || top > 0 || bottom > 0) {
            padLeft = left;
            padTop = top;
            padRight = right;
            padBottom = bottom;
            hasPadding = true;
            resetGrid();
            clearOverlays();
            clearSource();
            updateDimensions();
            needsRebuild = true;
        }
        return this;
    }

    /**
     * Splits the ARGB value into channels in the range 0..1; for example, 0x80FF0000 gives alpha
     * 128/255 ≈ 0.502, red 1, green 0 and blue 0. Unlike setPadding, nothing else is reset.
     */
    public VideoConverter setBackground(int left, int top, int right, int bottom, int argbColor) {
        bgLeft = left;
        bgTop = top;
        bgRight = right;
        bgBottom = bottom;
        hasBackground = true;
        bgAlpha = ((argbColor >> 24) & 0xFF) / 255f;
        bgRed = ((argbColor >> 16) & 0xFF) / 255f;
        bgGreen = ((argbColor >> 8) & 0xFF) / 255f;
        bgBlue = (argbColor & 0xFF) / 255f;

        updateDimensions();
        needsRebuild = true;
        return this;
    }

    public VideoConverter setPaddingRect(Rect paddingRect) {
        if (paddingRect != null) {
            return setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
        }
        return this;
    }

    /**
     * prepareRender initialises the filter, drawFrame runs it first, and releaseResources releases
     * it.
     */
    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    /** The editor's catalog filter settings for this conversion; null keeps the source colours. */
    public void setFilterManager(com.dalneno.videopaper.maker.videolib.FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    /**
     * Stores the layered source, then resets padding, overlays and grid before recomputing sizes.
     * It ends with setSourceFromPath, which also makes path the audio clip and restarts the
     * preview player on it.
     */
    public void setSource(String path, String audio, Rect rect, float sourceOffsetX, float sourceOffsetY, float[] matrix,boolean enableCrop) {

        sourceFile = path;
        cropRect = rect;
        audioFile = audio;
        offsetX = sourceOffsetX;
        vertexMatrix = matrix;
        offsetY = sourceOffsetY;
        cropEnabled = enableCrop;
        if (!TextUtils.isEmpty(audio)){
            audioDurationUs = MediaUtil.getDuration(audio) * 1000L;
        }

        resetPadding();
        clearOverlays();
        resetGrid();
        updateDimensions();
        needsRebuild = true;
        setSourceFromPath(path);

    }

    float offsetX;
    float offsetY;
    float[] vertexMatrix;

    /**
     * Replaces the OutputRenderer on renderSurface, so it has to run on the pipeline thread with a
     * surface current. Convert modes use converter mode with setSynchronous(true), and preview
     * modes use play mode. cropEnabled chooses canvas-relative or output-relative vertices.
     */
    private void rebuildFrameWriter() {
        if (sourceFile != null) {

            if (outputRenderer != null) {
                outputRenderer.release();
            }
            if (TextUtils.isEmpty(audioFile)) {
                outputRenderer = new MuteSourceRenderer(renderSurface, context);
            } else {
                outputRenderer = new AudioSourceRenderer(renderSurface, context);
            }
            if (mode == Mode.mode_convert_video || mode == Mode.mode_convert_img){
                outputRenderer.setMode(SyncDecoder.Mode.mode_converter);
            }else {
                outputRenderer.setMode(SyncDecoder.Mode.mode_play);
            }
            outputRenderer.setLogging(fpsLogging);
            if (mode == Mode.mode_convert_video || mode == Mode.mode_convert_img) {

                outputRenderer.setSynchronous(true);
            }



            outputRenderer.setVertices(computeVertices(cropRect,cropEnabled));

            outputRenderer.setOffset(offsetX, offsetY, vertexMatrix);
            outputRenderer.setSource(sourceFile, audioFile, maxFrameCount);
            outputRenderer.init();

        }
    }

    /**
     * Builds a new ImageRenderer on renderSurface each time imagePaths is set.
     */
    private void rebuildImageRenderer() {
        if (imagePaths != null) {
            imageRenderer = new ImageRenderer(renderSurface);

            imageRenderer.setImages(imagePaths,computeVertices(imageCropRect,imageCropEnabled));
            imageRenderer.init();
        }
    }

    /**
     * Derives all sizes in a fixed order: input, crop points, source, rotation swap, grid, canvas,
     * output and viewport. Worked example: a 1920x1080 file with 90 degree metadata rotation
     * becomes input 1080x1920; with no crop, a 1x1 grid and padding 10 on the left and right, the
     * canvas is 1100x1920, and without setSize the output is 1100x1920 as well.
     */
    private void updateDimensions() {
        // 首先获取输入视频的宽度和高度
        if (mode == Mode.mode_convert_video) {
            // Metadata is read only while both sizes are still -1, so it happens once per
            // converter.
            if (inputWidth == -1 && inputHeight == -1) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(inputFile);

                if (inputWidth == -1 || inputHeight == -1) {
                    String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    inputWidth = Integer.valueOf(width);
                    inputHeight = Integer.valueOf(height);
                    displayWidth = inputWidth;
                    displayHeight = inputHeight;


                }
                try {
                    videoRotation = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                    videoRotation = 0;
                }
                if (bitrateOverride >= 0) {
                    bitrate = bitrateOverride;
                } else {
                    try {
                        bitrate = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                        // Falls back to 4000000 bits per second when the bitrate key is missing or
                        // does not parse.
                        bitrate = 4000000;
                    }
                }

                // True for 90 and 270: for example 270 / 90 = 3 and 3 % 2 = 1, so width and height
                // swap.
                if ((videoRotation / 90) % 2 == 1) {
                    int t = inputWidth;
                    inputWidth = inputHeight;
                    inputHeight = t;
                }


                //抽帧率
                if (frameRate == -1) {
                    // A missing key gives null, which fails to parse and falls back to 30.
                    String strFrameRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                    try {
                        frameRate = Integer.valueOf(strFrameRate);
                    } catch (Exception e) {
                        frameRate = 30;
                    }
                }


            }

        }

        // Runs before the size step because it may create cropRectCache as the full input and
        // clamp it.
        updateCropPoints();
        if (!sizeLocked) {
            if (cropRectCache != null) {
                sourceWidth = cropRectCache.width();
                sourceHeight = cropRectCache.height();
            } else {
                sourceWidth = inputWidth;
                sourceHeight = inputHeight;
            }
        }
        //如果顺时针偏转90°，那么高度和宽度需要交换一下
        if (rotation == Angle.angle_90 || rotation == Angle.angle_270) {
            int tmp = sourceWidth;
            sourceWidth = sourceHeight;
            sourceHeight = tmp;
        }
        // 如果有grid 那么需要宽度多分几份
        sourceWidth *= gridColumns;
        // A 2x1 grid doubles the width and leaves the height unchanged.
        sourceHeight *= gridRows;

        // 画布的大小需要计算上padding， 这样才能够显示出图片来
        canvasWidth = sourceWidth + padLeft + padRight + bgLeft + bgRight;
        // Example: a 1280x720 source with padding 20 at top and bottom and a background margin of
        // 10 on every side gives a 1300x780 canvas.
        canvasHeight = sourceHeight + padTop + padBottom + bgTop + bgBottom;

        //有自定义的高度，那么输出的高度就为自定义高度。如果是没有自定义的高度，那么主要需要基于cavasSize 来确定取值
        if (requestedWidth <= 0) {
            this.outputWidth = this.canvasWidth;
        } else {
            this.outputWidth = requestedWidth;
        }
        if (requestedHeight <= 0) {
            this.outputHeight = this.canvasHeight;
        } else {
            this.outputHeight = requestedHeight;
        }
        //viewport 表示android 的视口大小
        viewportWidth = outputWidth;
        viewportHeight = outputHeight;
        // The ConvertParams is given the same size through setOutputSize.
        if (imageConverter != null){
            imageConverter.setOutputSize(viewportWidth,viewportHeight);
        }

    }

    /**
     * The rect is copied into cropRectCache, so later changes to the caller's Rect have no effect.
     * A null rect only clears the cache and does not mark the matrices for update.
     */
    public VideoConverter setCropRect(Rect rect) {

        if (rect == null) {

            cropRectCache = null;

        } else {
            if (cropRectCache == null) {
                cropRectCache = new Rect();
            }
            cropRectCache.set(rect);
            // The running loop then pushes the new texCoords to the video source and the
            // ColorMatrixRenderer between frames.
            needsMatrixUpdate = true;
            // Crop points can only be normalised once the input size is known.
            if (inputWidth > 0 && inputHeight > 0){
                //                这里就要更新点
                updateCropPoints();
            }
            if (imageConverter != null){
                imageConverter.setCropRect( rect);
            }

        }

        return this;
    }

    /**
     * Normalises the clamped crop into 0..1 texture space with y flipped, lists the corners as
     * bottom-left, top-left, top-right, bottom-right, then writes them into texCoords in strip
     * order shifted by the rotation ordinal. Example: input 1000x500 with crop (100, 50, 600, 450)
     * gives x from 0.1 to 0.6 and y from 0.1 to 0.9. With angle_0 the result is (0.1,0.1, 0.6,0.1,
     * 0.1,0.9, 0.6,0.9).
     */
    private void updateCropPoints() {

        if (imageConverter != null){
            return;
        }else {
            if (cropPointsOverride != null) {
                texCoords = cropPointsOverride;
                return;
            }
            if (cropRectCache == null) {
                cropRectCache = new Rect(0, 0, inputWidth, inputHeight);
            }
            ArrayList<PointF> points = new ArrayList<>();
            Rect rect = cropRectCache;
            // Clamping writes into cropRectCache itself, so the stored crop stays inside the
            // input.
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.right > inputWidth) {
                rect.right = inputWidth;
            }
            if (rect.bottom > inputHeight) {
                rect.bottom = inputHeight;
            }

            float x1 = (float) rect.left / (float) inputWidth;
            float y1 = 1f - (float) rect.bottom / (float) inputHeight;
            points.add(new PointF(x1, y1));

            float x2 = (float) rect.left / (float) inputWidth;
            float y2 = 1f - (float) rect.top / (float) inputHeight;
            points.add(new PointF(x2, y2));

            float x3 = (float) rect.right / (float) inputWidth;
            float y3 = 1f - (float) rect.top / (float) inputHeight;
            points.add(new PointF(x3, y3));

            float x4 = (float) rect.right / (float) inputWidth;
            float y4 = 1f - (float) rect.bottom / (float) inputHeight;
            points.add(new PointF(x4, y4));
            // 按旋转角度轮换四个角，写入纹理坐标

            PointF p1 = pickCropPoint(points, 0);
            texCoords[0] = p1.x;
            texCoords[1] = p1.y;

            // With angle_90 every pick moves one corner on, so the first slot takes the top-left
            // corner instead of the bottom-left.
            PointF p2 = pickCropPoint(points, 3);
            texCoords[2] = p2.x;
            texCoords[3] = p2.y;

            PointF p3 = pickCropPoint(points, 1);
            texCoords[4] = p3.x;
            texCoords[5] = p3.y;

            PointF p4 = pickCropPoint(points, 2);
            texCoords[6] = p4.x;
            texCoords[7] = p4.y;
        }

    }

    /**
     * Wraps modulo the four corners; for example, angle_270 (ordinal 3) with i = 3 picks index 2.
     */
    private PointF pickCropPoint(ArrayList<PointF> points, int i) {
        int index = (rotation.ordinal() + i) % points.size();

        return points.get(index);
    }

    /**
     * Unlike addTemplate, this keeps the source and layout and only asks the preview for a
     * rebuild.
     */
    public VideoConverter addWatermark(Rect rect, Bitmap bitmap, boolean keepRatio) {
        OverlayItem item = new OverlayItem(bitmap, rect, keepRatio, OverlayItem.Type.type_water);
        overlayItems.add(item);
        needsRebuild = true;
        return this;
    }

    /**
     * Clears the source (dirty bit 8) but keeps the grid and padding.
     */
    public VideoConverter addTemplate(Rect rect, Bitmap bitmap, boolean keepRatio) {
        OverlayItem item = new OverlayItem(bitmap, rect, keepRatio, OverlayItem.Type.type_template);
        overlayItems.add(item);
        clearSource();
        updateDimensions();
        needsRebuild = true;

        return this;
    }

    private float[] computeTexCoordsRelative(Rect rect) {

       return computeVertices(rect,true);
    }
    /**
     * Maps a pixel rect to clip-space corners in strip order bottom-left, bottom-right, top-left,
     * top-right, negating y because pixel y grows downward. With relative true it measures against
     * the canvas and also shifts by the background margins; with false it measures against the
     * output size and shifts by padding only. Example: on a 1000x500 canvas, rect (0,0,500,250) in
     * relative mode gives x from -1 to 0 and y from 0 to 1, the top-left quarter.
     */
    public float[] computeVertices(Rect rect,boolean relative) {
        // A null rect stands for the whole canvas.
        if (rect == null) {
            rect = new Rect(0, 0, canvasWidth, canvasHeight);

        }


        // Clamping edits the passed Rect in place.
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (relative){
            if (rect.right > canvasWidth) {
                rect.right = canvasWidth;
            }
            if (rect.bottom > canvasHeight) {
                rect.bottom = canvasHeight;
            }
        }else {
            if (rect.right > outputWidth) {
                rect.right = outputWidth;
            }
            if (rect.bottom > outputHeight) {
                rect.bottom = outputHeight;
            }
        }


        float[] texCoords = new float[8];
        float x;
        float y;


        // Integer halving, so an odd size such as 1001 gives 500.
        int dx,dy;
        if (relative){
            dx = canvasWidth/2;
            dy = canvasHeight/2;
        }else {
            dx = outputWidth/2;
            dy = outputHeight/2;
        }


        // Padding is added to a copy, so the clamp above is the only change made to the caller's
        // rect.
        Rect newRect = new Rect(rect);
        newRect.offset(padLeft,padTop);
        if (relative){
            newRect.offset(bgLeft,bgTop);
        }

        x = (newRect.left - dx) / (float) dx;
        y = (newRect.bottom - dy) / (float) dy;
        texCoords[0] = x;
        texCoords[1] = -y;

        x = (newRect.right - dx) / (float) dx;
        y = (newRect.bottom - dy) / (float) dy;
        texCoords[2] = x;
        texCoords[3] = -y;


        x = (newRect.left - dx) / (float) dx;
        y = (newRect.top - dy) / (float) dy;
        texCoords[4] = x;
        texCoords[5] = -y;
        x = (newRect.right - dx) / (float) dx;
        y = (newRect.top - dy) / (float) dy;
        texCoords[6] = x;
        texCoords[7] = -y;
        return texCoords;
    }


    /**
     * Same corner order and y negation as computeVertices, but always measured against the canvas,
     * with no clamping or offset; the padding band rects are already in canvas pixels.
     */
    private float[] computeVertexCoords(Rect rect) {
        if (rect == null) {
            rect = new Rect(0, 0, canvasWidth, canvasHeight);

        }

        float[] texCoords = new float[8];
        float x;
        float y;
        int dx = canvasWidth/2;
        int dy = canvasHeight/2;

        x = (rect.left - dx) / (float) dx;
        y = (rect.bottom - dy) / (float) dy;
        texCoords[0] = x;
        texCoords[1] = -y;

        x = (rect.right - dx) / (float) dx;
        y = (rect.bottom - dy) / (float) dy;
        texCoords[2] = x;
        texCoords[3] = -y;


        x = (rect.left - dx) / (float) dx;
        y = (rect.top - dy) / (float) dy;
        texCoords[4] = x;
        texCoords[5] = -y;
        x = (rect.right - dx) / (float) dx;
        y = (rect.top - dy) / (float) dy;
        texCoords[6] = x;
        texCoords[7] = -y;
        return texCoords;
    }

    /**
     * Normalises a canvas rect to 0..1 with y flipped as (height - y) / height. Example: canvas
     * height 500 and rect bottom 400 give 0.2 for the two bottom corners. rect must not be null.
     */
    private float[] computeTexCoords(Rect rect) {

        int width = canvasWidth;
        int height = canvasHeight;
        float[] texCoords = new float[8];
        float x;
        float y;
        x = (float) rect.left / width;
        y = (float) -(rect.bottom - height) / height;

        texCoords[0] = x;
        texCoords[1] = y;
        x = (float) rect.right / width;
        y = (float) -(rect.bottom - height) / height;

        texCoords[2] = x;
        texCoords[3] = y;

        x = (float) rect.left / width;
        y = (float) -(rect.top - height) / height;
        texCoords[4] = x;
        texCoords[5] = y;
        x = (float) rect.right / width;
        y = (float) -(rect.top - height) / height;
        texCoords[6] = x;
        texCoords[7] = y;
        return texCoords;
    }


    /**
     * Recomputes sizes on the caller's thread and checks that the convert modes have their input
     * and output set, then hands off to ConvertTask. The listener is later called from the
     * pipeline thread.
     */
    public void start(ProgressListener listener) throws Throwable {
        this.listener = listener;
        updateDimensions();
        if((inputFile == null || outputFile == null ) && mode == Mode.mode_convert_video){
            throw new FileNotFoundException("input or out file is null");
        }
        if((mode == Mode.mode_convert_img ) && (imageConverter == null || outputFile == null)){
            throw new FileNotFoundException("input or out file is null");
        }

        // Returns once the thread has started; completion is reported only through
        // listener.onFinished.
        ConvertTask.start(this);
    }


    /**
     * The order matters: the encoder has to exist before its input surface can be wrapped and made
     * current, and that surface has to be current before VideoFrameSource and the other renderers
     * are created on renderSurface.
     */
    private void prepareConvert() throws Exception {
        if (endUs<0 && mode == Mode.mode_convert_video) {
            endUs = MediaUtil.getDuration(inputFile) * 1000;
        }
        // Removes any earlier file at the output path before the encoder writes to it.
        deleteFile(outputFile);


        encoder = new VideoEncoder();
        if (frameRate<=0){
            frameRate = 30;
        }
        encoder.prepare(outputFile, outputWidth, outputHeight, frameRate, keyFrameInterval, bitrate);


        encoderSurface = new EglWindowSurface(eglCore, encoder.getInputSurface(), false);
        encoderSurface.makeCurrent();
        renderSurface = encoderSurface;

        if (mode == Mode.mode_convert_video) {
            decoder = new VideoDecoder();
            decoder.setLooping(false);

            decoder.setRange(this.startUs, this.endUs);
            setupVideoSource();
            decoder.prepare(videoSource.getSurface(), inputFile);

            // The duration given to the decoder is the trim length, raised to the audio length
            // when that is longer; for example, 5 s of video with 8 s of audio gives 8000000 µs.
            long sourceDuration = endUs - startUs;
            sourceDuration = sourceDuration <= audioDurationUs ? audioDurationUs : sourceDuration;
            decoder.setDuration(sourceDuration);
        } else if (mode == Mode.mode_convert_img) {
            if (frameMatrices != null){
                imageConverter.setFrameMatrices(frameMatrices);
            }
            imageConverter.init();
            // Images start at zero and last as long as the ConvertParams reports, or as long as
            // the audio when that is longer.
            startUs = 0;
            endUs = (long) imageConverter.getDuration();
            endUs = endUs>audioDurationUs?endUs:audioDurationUs;
        }
        long sourceDuration = (endUs - startUs);
        sourceDuration = sourceDuration <= audioDurationUs ? audioDurationUs : sourceDuration;
        // The mixer is built around the encoder with the same stretched duration, then configured
        // with the input range and the clip path and range.
        audioMixer = new VideoFrameEncoder(encoder, sourceDuration);
        audioMixer.configure(inputFile, startUs, endUs, volumeRight, inputPath, clipStartMs, clipEndMs, volumeLeft);
        audioMixer.prepare();
        outputFormat = audioMixer.getAudioFormat();
        // Without mixed audio, convert-video falls back to the decoder's MediaFormat;
        // convert-image can end with no format, in which case setAudioFormat is skipped.
        if (mode == Mode.mode_convert_video && outputFormat == null) {
            outputFormat = decoder.getMediaFormat();
        }
        if (outputFormat != null) {
            encoder.setAudioFormat(outputFormat);
        }

        // Convert mode also plays the input's audio when a TextureView was set.
        if (withAudio && textureView != null) {
            audioPlayer = new SourceAudioPlayer(inputFile);
            audioPlayer.prepare();
            audioPlayer.start();
        }
    }

    /**
     * Wraps the TextureView's SurfaceTexture in an EGL window surface and makes it current, so
     * textureView must already have a SurfaceTexture. In preview-video mode it creates an OES
     * texture and SurfaceTexture, registers this object for frame callbacks, and hands the new
     * surface to surfaceCallback and the SurfaceTexture to surfaceListener.
     */
    private void prepareOnPreview() {

        Surface surface = new Surface(textureView.getSurfaceTexture());

        previewSurface = new EglWindowSurface(eglCore, surface, false);
        previewSurface.makeCurrent();
        renderSurface = previewSurface;

        if (mode == Mode.mode_preview_video ){
            textureId = GlUtil.createOesTexture();
            surfaceTexture = new SurfaceTexture(textureId);

            Surface preview = new Surface(surfaceTexture);

            PreviewSurface out = new PreviewSurface(preview);

            // The listener is registered before the surface is handed out, so even the first frame
            // wakes waitForFrame.
            surfaceTexture.setOnFrameAvailableListener(this);


            surfaceCallback.onSurfaceReady(out);

            surfaceListener.onSurfaceTextureAvailable(surfaceTexture, inputWidth, inputHeight);
        }else if (mode == Mode.mode_preview_img){
            if (frameMatrices != null){
                imageConverter.setFrameMatrices(frameMatrices);
            }
            imageConverter.init();
        }


    }


    /**
     * Runs on the ConvertTask thread: creates the EglCore, then the mode's setup and loop. Any
     * exception becomes FINISH_CODE_ERROR. Resources are released in finally, a cancelled
     * conversion deletes its output, and onFinished is called once before the preview player is
     * stopped.
     */
    private void runPipeline() throws IOException {

        running = true;
        int code = FINISH_CODE_NORMAL;
        try {

            eglCore = new EglCore();

            switch (mode) {
                case mode_preview_video:
                case mode_preview_img:
                    prepareOnPreview();
                    prepareRender();
                    // prepareRender has just built the renderers, so the first loop pass skips
                    // rebuildOnPreview.
                    needsRebuild = false;
                    previewLoop();
                    break;
                case mode_convert_video:
                case mode_convert_img:
                    // convertImageDirect writes through FrameExporter to customOutput instead of
                    // going through the encoder.
                    if (mode == Mode.mode_convert_img && useCustomOutput) {
                        convertImageDirect();
                    } else {
                        prepareConvert();
                        prepareRender();
                        if (mode == Mode.mode_convert_video) {
                            code = convertVideoLoop();
                        } else {
                            code = convertImageLoop();
                        }
                    }
                    break;
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
            code = FINISH_CODE_ERROR;
        } finally {
            try {
                releaseResources();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }
        if (code == FINISH_CODE_STOP_INITIATIVE) {
            deleteFile(outputFile);
        }
        if (listener != null) {
            listener.onFinished(this, code);
        }
        if (previewPlayer != null){
            previewPlayer.stop();
            previewPlayer.release();
        }
        running = false;
    }

    /**
     * Releases the decoder, encoder and players first, then the filter passes and renderers, then
     * the EGL surfaces and GL texture, and the EglCore last, since GL objects are deleted while
     * the context still exists.
     */
    private void releaseResources() {
        if (decoder != null) {
            decoder.release();
        }

        if (encoder != null) {
            encoder.release();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        if (filter != null){
            filter.release();
        }
        if (catalogPass != null) {
            catalogPass.release();
            catalogPass = null;
            // Clearing the key as well makes the next drawCatalogFilter build a new pass.
            catalogPassKey = null;
        }
        if (blurRenderer != null) {
            blurRenderer.release();
        }
        if (watermarkRenderer != null) {
            watermarkRenderer.release();
        }
        if (frameRenderer != null) {
            frameRenderer.release();
        }
        if (overlayRenderer != null) {
            overlayRenderer.release();
        }
        if (outputRenderer != null) {
            outputRenderer.release();
        }
        if (videoSource != null) {
            videoSource.release();
        }
        if (glRenderer != null) {
            glRenderer.release();
        }
        if (encoderSurface != null) {
            encoderSurface.release();
        }

        if (previewSurface != null) {
            previewSurface.release();
        }
        if (textureHandle >= 0) {
            int[] textures = new int[]{textureHandle};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        if (imageConverter != null){
            imageConverter.release();
        }

        eglCore.release();
    }

    /**
     * Creates the decoder's target surface and gives it one vertex quad per grid cell, each cell
     * being sourceWidth / columns by sourceHeight / rows canvas pixels, all sharing the crop
     * texCoords. Example: a 1280x720 source with a 2x1 grid gives cells (0,0,640,720) and
     * (640,0,1280,720).
     */
    private void setupVideoSource() {
        videoSource = new VideoFrameSource(renderSurface);


        Rect rect = new Rect();
        int width = sourceWidth / gridColumns;
        int height = sourceHeight / gridRows;
        for (int y = 0; y < gridRows; ++y) {
            for (int x = 0; x < gridColumns; ++x) {
                rect.left = x * width;
                rect.right = rect.left + width;
                rect.top = y * height;
                rect.bottom = rect.top + height;
                // Cells go through computeVertices in canvas-relative mode, so the padding and
                // background margins offset every cell.
                videoSource.addVertices(computeTexCoordsRelative(rect));
            }
        }

        videoSource.setTexCoords(texCoords);

        videoSource.init();


    }

    /**
     * Rebuilds the ColorMatrixRenderer with the same per-cell quads and crop texCoords as
     * setupVideoSource. drawFrame draws through it unconditionally, so this has to run before the
     * first drawFrame.
     */
    private void setupOverlay() {
        if (blurRenderer != null ){
            blurRenderer.release();
        }

        blurRenderer = new ColorMatrixRenderer(renderSurface);
        if (channel>0){
            blurRenderer.setChannel(context,channel);
        }
        Rect rect = new Rect();
        int unitWidth = sourceWidth / gridColumns;
        int unitHeight = sourceHeight / gridRows;

        for (int y = 0; y < gridRows; ++y) {
            for (int x = 0; x < gridColumns; ++x) {

                rect.left = x * unitWidth;
                rect.right = rect.left + unitWidth;
                rect.top = y * unitHeight;
                rect.bottom = rect.top + unitHeight;
                blurRenderer.addVertexBuffer(computeTexCoordsRelative(rect));


            }
        }



        blurRenderer.setTexCoords(texCoords);

        blurRenderer.init();


    }

    /**
     * Adds a quad for each nonzero padding side, inside the background margins. The left and right
     * bands span the full inner height and the top and bottom bands the full inner width, so the
     * corners lie in two bands. Without padding, any earlier renderer is kept.
     */
    private void setupWatermark() {
        if (hasPadding) {


            if (watermarkRenderer != null) {
                watermarkRenderer.release();
            }
            watermarkRenderer = new GaussianBlurRenderer(renderSurface, context);


            Rect rect = new Rect();
            if (padLeft > 0) {
                rect.left = bgLeft;
                rect.right = rect.left + padLeft;
                rect.top = bgTop;
                rect.bottom = canvasHeight - bgBottom;

                drawWatermarkRect(rect);
            }

            if (padRight > 0) {
                // Example: canvas width 1000, right margin 20 and padRight 50 give a band from 930
                // to 980.
                rect.left = canvasWidth - bgRight - padRight;
                rect.right = rect.left + padRight;
                rect.top = bgTop;
                rect.bottom = canvasHeight - bgBottom;

                drawWatermarkRect(rect);
            }

            if (padTop > 0) {
                rect.left = bgLeft;
                rect.right = canvasWidth - bgRight;
                rect.top = bgTop;
                rect.bottom = rect.top + padTop;

                drawWatermarkRect(rect);
            }

            if (padBottom > 0) {
                rect.left = bgLeft;
                rect.right = canvasWidth - bgRight;
                rect.top = canvasHeight - padBottom - bgBottom;
                rect.bottom = rect.top + padBottom;

                drawWatermarkRect(rect);
            }

            // Three input pixels in normalised texture units; for example 3 / 1920 ≈ 0.0016
            // across.
            watermarkRenderer.setRadiusAndDirection(3f / inputWidth, 3f / inputHeight);

        }
    }

    /**
     * Appends the vertex and texture quads for one band, then calls init again; each band's
     * texture coordinates sample the same canvas region the band covers.
     */
    private void drawWatermarkRect(Rect rect) {
        if (mode == Mode.mode_convert_video || mode == Mode.mode_convert_img) {
            watermarkRenderer.addVertices(computeVertexCoords(rect));
            watermarkRenderer.addTexCoords(computeTexCoords(rect));

            watermarkRenderer.init();
        } else {
            watermarkRenderer.addVertices(computeVertexCoords(rect));
            watermarkRenderer.addTexCoords(computeTexCoords(rect));

            watermarkRenderer.init();
        }
    }

    /**
     * Every frame is drawn; the timestamp is not consulted.
     */
    private boolean shouldProcessFrame(long pts) {
        return true;
    }


    /**
     * Draws the layered source set by setSource; rebuilt by rebuildFrameWriter and released on
     * dirty bit 8.
     */
    OutputRenderer outputRenderer;
    SourceAudioPlayer audioPlayer;


    /**
     * Pulls frames until the decoder reports it is finished. Each available frame is latched,
     * timestamped, drawn and encoded through renderFrame, and reported as up to 75% progress. Then
     * the video stream is drained to its end and the audio mixer finishes, its progress mapped to
     * the last 25%. Fewer than two rendered frames returns FINISH_CODE_ERROR_FRMAE_COUNT_0.
     */
    int convertVideoLoop() throws IOException {
        boolean firstFrame = true;
        boolean hasDeflectTime = false;// 主要是处理有些设备
        int code = 0;
        int frameCount = 0;
        while (!decoder.isFinished()) {
            if (cancelRequested) {
                code = FINISH_CODE_STOP_INITIATIVE;
                return code;
            }

            boolean frameAvailable = decoder.advance();
            // Crop changes made from another thread through setCropRect are applied here, between
            // frames.
            if (needsMatrixUpdate) {
                updateMatrices();
                needsMatrixUpdate = false;
            }
            if (frameAvailable) {
                videoSource.makeCurrent();
                // Needs the video source's context current; it moves the decoded frame into the
                // OES texture.
                videoSource.getSurfaceTexture().updateTexImage();
                long timeStamp = videoSource.getSurfaceTexture().getTimestamp();
                if (Build.VERSION.SDK_INT < 21) {
                    //检测第一帧的时间戳，通常是秒值，如果是大于这个，那么就是绝对时间。
                    if (firstFrame && timeStamp > 0) {
                        // Before API 21, a first timestamp above 600000000000 ns (600 s) is taken
                        // as absolute clock time, and the decoder's own current time is used from
                        // then on.
                        if (timeStamp > 600000000000l) {
                            hasDeflectTime = true;
                        }
                        firstFrame = false;
                    }
                }
//                Android 老版本的时间戳需要变换
                if (Build.VERSION.SDK_INT <= 21 && hasDeflectTime) {
                    long counter = decoder.getCurrentTime();
                    timeStamp = counter;

                }

                boolean containsFrame = false;

                // frameCount is an int, so this comparison holds until it would overflow.
                if (frameCount < Integer.MAX_VALUE) {
                    if (shouldProcessFrame(timeStamp)) {
                        renderFrame(timeStamp);

                        containsFrame = true;
                    }

                }

                if (containsFrame) {
                    frameCount++;
                }
                if (listener != null) {
                    // Example: decoder progress 0.4 gives 0.4 * 75 / 100 = 0.3 reported.
                    float percent = decoder.getProgress();
                    if (percent > 1f) {
                        percent = 1f;
                    }

                    percent *= 75f;
                    listener.onProgress(percent / 100f);
                }
            }


        }
        // Ends the video stream after the last frame and before the audio is finished.
        encoder.drainEncoder(true);
        audioMixer.finish(new VideoFrameEncoder.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                // Maps mixer progress from 0..1 to 0.75..1; for example, 0.5 gives 0.875.
                progress = 0.75f + progress * 0.25f;
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
        if (listener != null) {
            listener.onProgress(1f);
        }
        if (frameCount <= 1) {
            code = FINISH_CODE_ERROR_FRMAE_COUNT_0;
        }
        return code;
    }

    /**
     * Renders a fixed number of frames at 30 fps: the image duration divided by frameIntervalUs
     * and rounded, or the audio frame count when that is larger. Example: 5000000 µs of images
     * gives 5000000 / 33333 ≈ 150.0015, plus 0.5 truncates to 150 frames; 8 s of audio would raise
     * this to 240.
     */
    private int convertImageLoop() throws IOException {
        int defaultFrameCount = (int) ((imageConverter.getDuration()*1.0f/frameIntervalUs)+0.5);
        int audioFrameCount;
        if (audioDurationUs>0){
            audioFrameCount = (int) ((audioDurationUs / frameIntervalUs)+0.5f);
        }else {
            audioFrameCount = 0;

        }
        if (defaultFrameCount <= audioFrameCount){
            defaultFrameCount = audioFrameCount;
        }
        int frameCount = 0;
        int totalFrames = defaultFrameCount;
        int code = FINISH_CODE_NORMAL;
        int index = 0;
        // index is incremented before use, so frame times run from one interval up to totalFrames
        // intervals and never include zero.
        while (index < totalFrames) {
            ++index;
            if (cancelRequested) {
                code = FINISH_CODE_STOP_INITIATIVE;
                return code;
            }
            if (needsMatrixUpdate) {
                updateMatrices();
                needsMatrixUpdate = false;
            }
            // Despite its name, frameTimeUs returns nanoseconds; for example, index 3 gives 33333
            // * 3 * 1000 = 99999000.
            long time = frameTimeUs(index);
            renderFrame(time);
            frameCount++;
            if (listener != null) {
                // index / totalFrames, scaled into the first 75%.
                float progress = (float) index * 1.0f / (float) totalFrames;
                if (progress > 1f) {
                    progress = 1f;
                }
                progress *= 0.75f;
                listener.onProgress(progress);
            }
        }
        encoder.drainEncoder(true);

        audioMixer.finish(new VideoFrameEncoder.ProgressCallback() {

            @Override
            public void onProgress(float progress) {
                progress = 0.75f + progress * 0.25f;
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });

        if (listener != null){
            listener.onProgress(1f);
        }
        if (frameCount <= 1){
            code = FINISH_CODE_ERROR_FRMAE_COUNT_0;
        }
        return code;

    }


    /**
     * Takes a presentation time in nanoseconds. It draws into the offscreen framebuffer through
     * drawFrame, copies that texture onto the encoder surface with glRenderer, stamps the time and
     * swaps, then calls drainEncoder(false) to collect output without ending the stream.
     */
    private void renderFrame(long time) {

        // 当渲染的时间超过了最大时间的时候，就用最大时间来渲染
        if (time>maxTimeUs && maxTimeUs>0){
            // maxTimeUs is in nanoseconds here, so every later frame reuses the cap's time.
            time = maxTimeUs;
        }
        //视频变换矩阵
        if (mode == Mode.mode_convert_video) {
            videoSource.getSurfaceTexture().getTransformMatrix(surfaceTransform);

            // The layers receive the time divided by 1000.
            drawFrame(videoSource.getTextureId(), surfaceTransform, true, viewportWidth, viewportHeight, time / 1000l, displayWidth, displayHeight);

        } else {
            imageConverter.update(time/1000,viewportWidth,viewportHeight);
            drawFrame(imageConverter.getTextureId(), imageConverter.getTransformMatrix(), true, viewportWidth, viewportHeight, time / 1000l,
                    imageConverter.getSourceWidth(), imageConverter.getSourceHeight());
        }
        // drawFrame has already unbound the framebuffer, so this covers the whole encoder surface
        // at output size.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // Waits for the offscreen drawing to finish before its texture is sampled.
        GLES20.glFinish();

        glRenderer.draw(textureHandle, textureMatrix, mvpMatrix);
        encoderSurface.setPresentationTime(time);
        encoderSurface.swapBuffers();

        encoder.drainEncoder(false);

    }


    /**
     * Allocates an empty RGBA texture of the given size, reusing textureHandle across calls, and
     * attaches it as colour attachment 0 of a new framebuffer. Both bindings are reset to 0 at the
     * end, so drawing goes to the window surface until drawFrame binds it again. Completeness is
     * only logged.
     */
    private void createFramebuffer(int width, int height) {
        deleteFramebuffer();
        if (textureHandle < 0) {
            textureHandle = GlUtil.createTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GlUtil.checkGlError("initFrameBuff");
        framebufferHandle = framebuffers[0];
//        绑定 fbo 到指定的 texutureId
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureHandle, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("VideoConverter", "GL framebuffer is  complete");
        } else {
            Log.e("VideoConverter", "GL framebuffer is not complete");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * framebufferHandle keeps its old value after deletion; createFramebuffer overwrites it right
     * away.
     */
    private void deleteFramebuffer() {
        if (framebufferHandle >= 0) {
            int[] handles = new int[]{framebufferHandle};
            GLES20.glDeleteFramebuffers(1, handles, 0);
        }
    }

    /**
     * Builds everything drawFrame needs on the current surface, in this order: duration cap,
     * filter, overlays, padding bands, offscreen framebuffer, ColorMatrixRenderer, OES copy
     * renderer, layered source, images, subtitles and effect layer.
     */
    private void prepareRender() {
        // The preview modes reach this point without prepareConvert, so endUs may still be -1.
        if (endUs < 0) {
            endUs = MediaUtil.getDuration(inputFile) * 1000;
        }
        long sourceDuration = endUs - startUs;
        sourceDuration = sourceDuration <= audioDurationUs ? audioDurationUs : sourceDuration;

        // Converted to nanoseconds: for example, 10000000 µs becomes 10000000000 ns, and
        // subtracting 200000000 ns (0.2 s) leaves 9.8 s.
        maxTimeUs = sourceDuration * 1000;

        //这个用来中断编码
        maxTimeUs -= 200l * 1000l * 1000l;

        if (encoder != null) {
            // The encoder limit is passed in microseconds.
            encoder.setDurationLimit(maxTimeUs / 1000);
        }


        Matrix.setIdentityM(textureMatrix, 0);


        if (filter != null){
            filter.init();
            filter.setSize(inputWidth,inputHeight);
        }
        glRenderer = new TextureDrawer();
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(surfaceTransform, 0);

        // An existing overlayRenderer is released and reused, with every quad added again.
        if (overlayItems.size() > 0) {
            if (overlayRenderer == null) {
                overlayRenderer = new OverlayRenderer(renderSurface);
            } else {
                overlayRenderer.release();
            }

            for (int i = 0; i < overlayItems.size(); i++) {
                // Each item's rect is computed for the viewport, and convertToOriginalSize chooses
                // canvas-relative or output-relative mapping.
                float[] pos = computeVertices(overlayItems.get(i).getRect(viewportWidth, viewportHeight), overlayItems.get(i).convertToOriginalSize);
                overlayRenderer.addOverlay(overlayItems.get(i).bitmap, pos);
            }
            overlayRenderer.init();
        }
        setupWatermark();
        // The framebuffer matches the viewport, which equals the output size.
        createFramebuffer(viewportWidth, viewportHeight);
        setupOverlay();


        // Starts with a full-screen quad and default texture coordinates; the crop is applied
        // later through the ColorMatrixRenderer's texCoords.
        frameRenderer = new ExternalTextureRenderer(renderSurface, inputWidth, inputHeight);
        frameRenderer.addVertexBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
// 初始的时候需要全屏幕
        frameRenderer.setTexCoords(GlUtil.TEXTURE_COORDINATE);

        frameRenderer.init();


        rebuildFrameWriter();
        rebuildImageRenderer();

            if (!TextUtils.isEmpty(subtitleText)){
                subtitleRenderer = new SubtitleRenderer(context,subtitleText);
                subtitleRenderer.setSize(subtitleSize);

                if (mode == Mode.mode_convert_img || mode == Mode.mode_convert_video){
                    subtitleRenderer.setPreview(false);
                }else{
                    subtitleRenderer.setPreview(true);
                }

                subtitleRenderer.init();
            }
        overlayLayer.initGl();
        // The effect layer is set up last, at viewport size.
        overlayLayer.layoutAndUpload(viewportWidth,viewportHeight);

    }


    ImageRenderer imageRenderer;
    SubtitleRenderer subtitleRenderer;

    /**
     * Rebuilds the size-dependent renderers after a layout change requested through needsRebuild.
     * It follows prepareRender but skips the duration cap, filter, OES copy and subtitle steps.
     * Any exception is logged, and the preview keeps running with whatever was built.
     */
    private void rebuildOnPreview() {
        try {

            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(surfaceTransform, 0);
            if (overlayItems.size() > 0) {
                if (overlayRenderer != null) {
                    overlayRenderer.release();
                }
                overlayRenderer = new OverlayRenderer(renderSurface);

                for (int i = 0; i < overlayItems.size(); i++) {
                    float[] pos = computeVertices(overlayItems.get(i).getRect(viewportWidth, viewportHeight), overlayItems.get(i).convertToOriginalSize);
                    overlayRenderer.addOverlay(overlayItems.get(i).bitmap, pos);
                }
                overlayRenderer.init();
            }
            setupWatermark();
            createFramebuffer(viewportWidth, viewportHeight);
            setupOverlay();



            rebuildFrameWriter();
            rebuildImageRenderer();
            overlayLayer.layoutAndUpload(viewportWidth, viewportHeight);
        }catch (Exception e){
            ErrorLogger.log(e);
        }

    }

    /**
     * Blocks the preview loop until onFrameAvailable signals a frame or stopPreview asks it to
     * stop.
     */
    private void waitForFrame() {

        synchronized (frameLock) {

            while (!frameAvailable) {

                try {

                    // The wait lasts up to 10 s. A timeout throws unless paused is set, so a
                    // paused preview can keep waiting. A stopRequested from stopPreview breaks
                    // out without throwing, and frameAvailable is cleared either way.
                    frameLock.wait(10000);
                    if (!frameAvailable && !paused && !stopRequested) {
                        throw new RuntimeException("videoConverter frame wait timed out");
                    }

                    if (stopRequested) {
                        break;
                    }

                } catch (InterruptedException e) {

                    // Interruption becomes an unchecked exception, which ends the preview through
                    // runPipeline's catch with FINISH_CODE_ERROR.
                    throw new RuntimeException(e);
                }

            }

            frameAvailable = false;

        }
        GlUtil.checkGlError("before updateTexImage");


    }


    /**
     * The first call starts the clock, so preview images begin at zero.
     */
    private long elapsedNanos() {
        if (startNanos<=0){
            startNanos = System.nanoTime();
        }
        return System.nanoTime() - startNanos;
    }

    private long frameTimeUs(int index) {
        return frameIntervalUs * index * 1000L;
    }


    /**
     * Runs until stopPreview is called. Each pass applies pending rebuilds and crop changes, then
     * draws either the next decoded frame, after waiting for it, or the image sequence at elapsed
     * time, straight to the preview surface at the TextureView's size, and swaps. On exit it
     * deletes the framebuffer and releases the ColorMatrixRenderer.
     */
    void previewLoop() {
        rendering = true;
        while (!stopRequested) {

            if (needsRebuild) {
                rebuildOnPreview();
                needsRebuild = false;
                // Dirty renderers are released after the rebuild; for example, a cleared source
                // makes applyDirtyFlags release the OutputRenderer that rebuildFrameWriter did not
                // replace.
                applyDirtyFlags();
            }
            if (needsMatrixUpdate) {
                updateMatrices();
                needsMatrixUpdate = false;
            }
            if (mode == Mode.mode_preview_video){
                waitForFrame();
                if (stopRequested) {
                    return;
                }
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(surfaceTransform);
                drawFrame(textureId, surfaceTransform, false, textureView.getWidth(), textureView.getHeight(), surfaceTexture.getTimestamp() / 1000, displayWidth, displayHeight);
            }else{
                // Microseconds since the first image frame drive the ConvertParams timeline.
                final long counter = elapsedNanos()/1000;
                imageConverter.update(counter,textureView.getWidth(),textureView.getHeight());

                drawFrame(imageConverter.getTextureId(),imageConverter.getTransformMatrix(),false,textureView.getWidth(),textureView.getHeight(),counter,
                        imageConverter.getSourceWidth(), imageConverter.getSourceHeight());
            }


            previewSurface.swapBuffers();


        }

        deleteFramebuffer();
        blurRenderer.release();

        rendering = false;
    }


    /**
     * Runs the 2D frame texture through the filter the filterManager has applied, rebuilding the
     * pass when another filter was picked. Returns the input while no filter is applied.
     */
    private int drawCatalogFilter(int texture, int width, int height) {
        String key = filterManager.getAppliedFilterKey();
        // A null catalogPassKey never equals a key, so the first call builds the pass; when
        // createFilter returns null, catalogPass stays null and frames pass through unfiltered.
        if (!key.equals(catalogPassKey)) {
            if (catalogPass != null) {
                catalogPass.release();
            }
            GpuFilter gpuFilter = filterManager.createFilter();
            catalogPass = gpuFilter == null ? null : new CatalogFilterPass(gpuFilter);
            catalogPassKey = key;
        }
        if (catalogPass == null) {
            return texture;
        }
        if (!catalogPass.isInitialized()) {
            // Initialised lazily here, on the pipeline thread where the context is current.
            catalogPass.init();
        }
        catalogPass.setSize(width, height);
        int filtered = catalogPass.draw(texture, GlUtil.IDENTITY_MATRIX, width, height, false, GLES20.GL_TEXTURE_2D);
        // A negative result from draw keeps the input texture in use.
        return filtered >= 0 ? filtered : texture;
    }

    /**
     * Produces one composited frame. It first gets a 2D texture of the source: from the GlFilter,
     * otherwise from the OES copy for video, otherwise the input itself. It then applies the
     * catalog filter and draws into the framebuffer when needFlip is true, or the current surface
     * otherwise. The layers go in this order: padding bands, ColorMatrixRenderer cells, effects
     * below, layered source, images, overlays, subtitles, effects above. Once a copy has applied
     * the source transform, correctedMatrix switches to the identity textureMatrix.
     */
    private void drawFrame(int textureHandle,float[] transformMatrix ,boolean needFlip,int vx,int vy,long timeNanos,int width,int height) {

        int renderTexture = -1;

        float[] correctedMatrix = transformMatrix;
        // Image modes supply a 2D texture, video modes an external OES one.
        int textType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        if (mode == Mode.mode_preview_img || mode == Mode.mode_convert_img){
            textType = GLES20.GL_TEXTURE_2D;
        }
        // A non-negative result is the filter's output texture, already transformed.
        if (filter !=null&&(renderTexture=filter.draw(textureHandle, correctedMatrix, width,
                height, false, textType))>=0) {
            correctedMatrix = textureMatrix;
        }
        if (renderTexture < 0) {
            // Image textures are not copied and keep their own transform matrix.
            if (textType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES){
                frameRenderer.setTextureMatrix(correctedMatrix);
                frameRenderer.drawTexture(textureHandle);
                renderTexture = frameRenderer.getTextureId();
                correctedMatrix = textureMatrix;


            }

        }
        if (renderTexture < 0){
            renderTexture = textureHandle;
        }
        // width and height here are the display or image source size, not the viewport.
        if (filterManager != null) {
            renderTexture = drawCatalogFilter(renderTexture, width, height);
        }


        GLES20.glViewport(0, 0, vx, vy);
        if (needFlip) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
        }


        // The clear colour is the background colour when one is set, otherwise transparent black
        // when channel is set, otherwise opaque black.
        if (hasBackground) {
            GLES20.glClearColor(bgRed, bgGreen, bgBlue, bgAlpha);
        } else {
            if (channel > 0) {
                GLES20.glClearColor(0f, 0f, 0f, 0f);
            } else {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (watermarkRenderer != null) {
            watermarkRenderer.setTextureMatrix(correctedMatrix);
            watermarkRenderer.drawTexture(renderTexture);
        }


        blurRenderer.setColorMatrix(colorMatrix);
        blurRenderer.setTextureMatrix(correctedMatrix);
        blurRenderer.drawTexture(renderTexture);
        overlayLayer.drawBelow(timeNanos);

        if (outputRenderer != null) {
            outputRenderer.update();
            // The layered source is drawn with the ColorMatrixRenderer's program.
            outputRenderer.draw(renderTexture,blurRenderer.getProgram(),correctedMatrix, timeNanos);
        }
        //绘制多张图片
        if (imageRenderer !=null){
            imageRenderer.update();
            imageRenderer.draw();
        }

        if (overlayRenderer != null) {
            overlayRenderer.draw();
        }
        if (subtitleRenderer != null){
            subtitleRenderer.draw(timeNanos,vx,vy);
        }
        overlayLayer.drawAbove(timeNanos);

        if (needFlip) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }


    /**
     * Called by the SurfaceTexture for each frame; frameAvailable is a single flag, so a second
     * frame arriving before the loop consumed the first throws.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("last onFrameAvailable no process");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Returns the layout to a single untouched canvas: 1x1 grid and no padding, overlays or
     * source, with dirty bits 1, 4 and 8 set for the preview loop.
     */
    public void resetAll() {
        resetGrid();
        resetPadding();
        clearOverlays();
        clearSource();
        updateDimensions();
        needsRebuild = true;
    }

    public void resetGrid() {
        gridColumns = 1;
        gridRows = 1;
    }

    public void clearOverlays() {
        overlayItems.clear();
        // Bit 4 makes applyDirtyFlags release the OverlayRenderer.
        dirtyFlags |= 4;
    }

    public void resetPadding() {
        padLeft = 0;
        padTop = 0;
        padRight = 0;
        padBottom = 0;
        hasPadding = false;
        // Bit 1 makes applyDirtyFlags release the padding band renderer.
        dirtyFlags |= 1;
    }

    public void clearSource() {
        // Bit 8 makes applyDirtyFlags release the OutputRenderer; with sourceFile null,
        // rebuildFrameWriter builds no new one.
        dirtyFlags |= 8;
        sourceFile = null;
    }


    /**
     * Runs on the preview thread right after rebuildOnPreview. For each set bit it releases and
     * nulls the matching renderer, or clears the effect layer for bit 16, and then clears that
     * bit.
     */
    private void applyDirtyFlags() {

        if ((dirtyFlags & 8) == 8) {
            if (outputRenderer != null) {
                outputRenderer.release();
                outputRenderer = null;
            }

            dirtyFlags = dirtyFlags & (~8);
        }


        if ((dirtyFlags & 1) == 1) {
            if (watermarkRenderer != null) {
                watermarkRenderer.release();
                watermarkRenderer = null;
            }
            dirtyFlags = dirtyFlags & (~1);
        }

        if ((dirtyFlags & 4) == 4) {
            if (overlayRenderer != null) {
                overlayRenderer.release();
                overlayRenderer = null;
            }
            dirtyFlags = dirtyFlags & (~4);
        }

        if ((dirtyFlags & 16) == 16){
            overlayLayer.clear();
            dirtyFlags = dirtyFlags & (~16);
        }

    }

    /**
     * Sets the flag under frameLock and wakes waitForFrame, so a preview blocked on a frame
     * returns at once. Returns whether the pipeline is still running.
     */
    public boolean stopPreview() {
        synchronized (frameLock) {

            stopRequested = true;
            frameLock.notifyAll();
        }
        return running;


    }

    /**
     * Pushes the shared texCoords to the video source and the ColorMatrixRenderer; called between
     * frames on the pipeline thread.
     */
    private void updateMatrices() {
        if (videoSource != null) {
            videoSource.setTexCoords(texCoords);
        }
        if (blurRenderer != null) {
            blurRenderer.setTexCoords(texCoords);
        }
    }



    public boolean isRunning() {
        return running;
    }


    /**
     * Returns true even when the file did not exist; it returns false only when an exception was
     * thrown, for example by a null path.
     */
    private static boolean deleteFile(String path) {

        try {
            File file = new File(path);

            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }

        return true;
    }

    /**
     * Takes kilobits: 2000 gives 2000000 bits per second, which updateDimensions then keeps over
     * the metadata value.
     */
    public VideoConverter setBitrate(int bitRatekb) {
        this.bitrateOverride = bitRatekb * 1000;
        this.bitrate = this.bitrateOverride;
        return this;
    }

    /**
     * Makes path the audio clip over its full duration, and in the preview modes restarts the
     * preview player on it.
     */
    private void setSourceFromPath(String path) {
        long duration = MediaUtil.getDuration(path);
        setClip(path, 0, (int) duration, 0, volumeLeft, volumeRight);
        if (mode == Mode.mode_preview_video || mode == Mode.mode_preview_img){
            if (previewPlayer != null){
                previewPlayer.setSource(path,0,(int)duration);
            }else{
                previewPlayer = new AudioPlayer(path,0,(int)duration);
            }
            previewPlayer.prepare();
            previewPlayer.setVolume(volumeLeft);
            previewPlayer.start();
        }

    }

    /**
     * The preview player only receives the left value.
     */
    public void setVolume(float volumeLeft, float volumeRight) {
        this.volumeLeft = volumeLeft;
        this.volumeRight = volumeRight;
        if (previewPlayer != null){
            previewPlayer.setVolume(this.volumeLeft);
        }
    }

    /**
     * Only 16-element arrays are accepted, and they are kept by reference; drawFrame gives the
     * array to the ColorMatrixRenderer each frame, and convertImageDirect gives it to the
     * exporter.
     */
    public void setTransformMatrix(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            this.colorMatrix = matrix;
        }
    }

    public void setFrameMatrices(List<float[]> matrices) {
        frameMatrices = matrices;
    }

    /**
     * Image conversion without the video encoder. FrameExporter gets an offscreen target at output
     * size, the ConvertParams, the ColorMatrixRenderer, the overlays and the effect layer, and
     * writes to customOutput. Progress jumps to 1 only after export returns.
     */
    private void convertImageDirect() throws Exception {
        FrameExporter exporter = new FrameExporter();
        exporter.setup(eglCore, outputWidth, outputHeight);
        if (frameMatrices != null) {
            imageConverter.setFrameMatrices(frameMatrices);
        }
        imageConverter.init();

        if (filter != null){
            filter.init();
            filter.setSize(outputWidth,outputHeight);
        }
        glRenderer = new TextureDrawer();

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(surfaceTransform, 0);

        if (overlayItems.size() > 0) {
            if (overlayRenderer == null) {
                overlayRenderer = new OverlayRenderer(renderSurface);
            } else {
                overlayRenderer.release();
            }

            for (int i = 0; i < overlayItems.size(); i++) {
                // Overlay rects use the output size here; after updateDimensions it equals the
                // viewport.
                float[] pos = computeVertices(overlayItems.get(i).getRect(outputWidth, outputHeight), overlayItems.get(i).convertToOriginalSize);
                overlayRenderer.addOverlay(overlayItems.get(i).bitmap, pos);
            }
            overlayRenderer.init();
        }

        setupOverlay();
        overlayLayer.initGl();
        overlayLayer.layoutAndUpload(outputWidth, outputHeight);

        exporter.setMvpMatrix(colorMatrix);
        exporter.setSource(imageConverter);
        exporter.setOutputPath(customOutput);
        exporter.setListener(overlayLayer);
        exporter.setOverlay(overlayRenderer);
        exporter.setColorRenderer(blurRenderer);
        exporter.export();
        exporter.release();
        if (listener != null) {
            listener.onProgress(1f);
        }
    }
    /**
     * Runs runPipeline on its own thread and records and logs anything it throws.
     */
    private static class ConvertTask implements Runnable {
        private VideoConverter mConverter;
        private Throwable mThrowable;

        private ConvertTask(VideoConverter converter) {
            mConverter = converter;
        }

        @Override
        public void run() {
            try {
                mConverter.runPipeline();
            } catch (Throwable th) {
                mThrowable = th;
                ErrorLogger.log(th);
            }
        }


        /**
         * Entry point.
         */

        public static void start(VideoConverter converter) throws Throwable {
            ConvertTask codecRunner = new ConvertTask(converter);
            // The EGL context and all rendering for the run live on this new thread.
            Thread thread = new Thread(codecRunner, "codec test");
            thread.start();
            if (codecRunner.mThrowable != null) {
                throw codecRunner.mThrowable;
            }
        }
    }
}
