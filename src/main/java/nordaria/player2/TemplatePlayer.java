/*
 * Plays a video file or a still image into a TextureView on its own thread: run sets up EGL,
 * effects and the source, loops rendering frames against a microsecond clock, then tears
 * everything down. Effects are drawn below and above the content each frame, and an optional
 * AudioPlayer plays the source's sound. start, pause, resume and requestStop reach the render
 * thread only through flags guarded by lock and through wait/notify on it. When a wait time is
 * set, throttle pauses playback for that long each time decoding passes another multiple of
 * frameIntervalUs.
 */
package nordaria.player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.OverlayRenderer2;
import com.ellevan.convert.SyncDecoder;

import nordaria.compose.FrameTimer;
import nordaria.media5.AudioPlayer;
import nordaria.media5.MediaChecker;
import nordaria.media5.MediaUtil;
import nordaria.log.ErrorLogger;
import nordaria.egl.EglCore;
import nordaria.egl.EglWindowSurface;
import nordaria.egl.TextureDrawer;
import nordaria.effect.Effect;
import nordaria.texture.VideoDecoder;

import java.util.ArrayList;

/**
 * 模板播放器
 */
public class TemplatePlayer implements AudioPlayer.StateListener,Runnable {

	public interface PlayerListener {
		/**
		 * 播放ready状态
		 */
		int STATE_READY = 0;
		/**
		 * 播放playing状态
		 */
		int STATE_PLAYING = 1;
		/**
		 * 播放pause状态
		 */
		int STATE_PAUSE = 2;
		/**
		 * 播放stop状态
		 */
		int STATE_STOP = 3;

		void onStateChanged(int state,boolean replay);

		//called with false before a timed pause and with true once playback goes on
		void onPausedChanged(boolean resumed);
	}

	PlayerListener listener;
	VideoDecoder videoDecoder;
	String sourcePath;
	String outputPath;
	Context context;
	TextureDrawer imageDrawer;
	String imagePath;
	int imageTexture = -1;
	public void setListener(PlayerListener l){
		listener=l;
	}

	TextureView textureView;

	//service stop requested
	boolean exitRequested = false;
	//service paused
	boolean paused = false;
	//thread started
	boolean running = false;
	//service waiting
	private boolean waiting = false;

	boolean loop = true;

	/**
	 * Guards the flags, clock fields and decoder calls shared with caller threads, and the render
	 * thread waits on it while paused.
	 */
	Object lock = new Object();
	EglCore eglCore;
	EglWindowSurface windowSurface;
	OverlayRenderer2 effectChain;

	FrameTimer frameTimer;
	boolean isImageSource = false;

	public TemplatePlayer(Context context) {
		this.context = context;
	}

	public void setLoop(boolean looping){
		loop = looping;
	}

	public void setSource(String path, String output) {
		this.sourcePath = path;
		this.outputPath = output;
		isImageSource = false;
	}

	float[] mvpMatrix;
	public void setImageSource(String path) {
		this.imagePath = path;
		isImageSource = true;
	}

	int width;
	int height;
	/**
	 * A restart stops the running thread first: resetRequested stays true until teardown clears it
	 * and notifies, so this waits for the old thread to finish. A new thread starts only when the
	 * chosen mode has a source and a view is given, and the caller then blocks until run marks it
	 * running.
	 */
	public void start(TextureView view,int w,int h) {
		//stop the old
		synchronized (lock) {
			if (running) {
				resetRequested = true;
				try {
					requestStop();
					while (resetRequested)
						lock.wait();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		}

		width = w;
		height = h;
		textureView = view;
		if (TextUtils.isEmpty(sourcePath) && !isImageSource)
			return;
		if (TextUtils.isEmpty(imagePath) && isImageSource)
			return;
		if (textureView == null)
			return;
		synchronized (lock) {
			new Thread(this, "TemplatePlayer").start();
			try {
				lock.wait();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	AudioPlayer audioPlayer;
	/**
	 * Negative means unset; renderLoop applies it to a new AudioPlayer only when it is 0 or above.
	 */
	float volume = -1;
	/**
	 * Saves the decoder position into baseTimeUs so the render clock carries on from it after
	 * resume.
	 */
	public void pause() {
		synchronized (lock) {
			paused = true;

			if (videoDecoder!=null)
				baseTimeUs = videoDecoder.getCurrentTimeUs();
			if (videoDecoder!=null)
				videoDecoder.pause();
			if (audioPlayer != null)
				audioPlayer.pause();
		}
	}

	//basic timestamp
	long baseTimeUs = 0;
	//system clock timestamp
	long startTimeUs = 0;
	/**
	 * The render clock is now − startTimeUs + baseTimeUs. Only a thread parked in wait is woken,
	 * and then the clock restarts from now: after a pause at 2,000,000 µs, a frame drawn 500 ms
	 * after resume uses 2,500,000.
	 */
	public void resume() {
		synchronized (lock) {
			paused = false;
			if (waiting) {
				lock.notifyAll();
				frameTimer.reset();
				//clock restart
				startTimeUs = System.nanoTime()/1000;
			}
			if (videoDecoder != null)
				videoDecoder.resume();
			if (audioPlayer != null)
				audioPlayer.resume();
		}
	}

	/**
	 * Stopping the decoder and waking a paused thread lets renderLoop reach its exitRequested
	 * check.
	 */
	public void requestStop() {
		synchronized (lock) {
			exitRequested = true;
			if (videoDecoder!=null)
				videoDecoder.stop();
			if (waiting)
				lock.notifyAll();
		}
	}

	@Override
	public void run() {
		synchronized (lock) {
			running = true;
			lock.notifyAll();
			// start is notified first but can't go on until this block leaves the lock, by then
			// with flags reset.
			waiting = false;
			exitRequested = false;
			paused = false;
			frameCounter = 1;
		}
		// All three steps run on this thread, so the EGL context is created, used and released
		// there.
		setupRender();
		renderLoop();
		teardown();
	}

	/**
	 * create render env
	 */
	private void setupRender() {

		eglCore = new EglCore();

		Surface surface = new Surface(textureView.getSurfaceTexture());
		windowSurface = new EglWindowSurface(eglCore, surface, false);

		// Made current before the effects and source are set up, because they create GL objects in
		// this context.
		windowSurface.makeCurrent();

		setupEffects();

		if (isImageSource)
			setupImage();
		else
			setupVideoDecoder();

		//如果循环播放，且创建视频背景音频播放器
		if (loop && !isImageSource && MediaChecker.getMediaType(sourcePath)==1){
			// Sound is played only for a looping video source whose media type check returns 1.
			audioPlayer = new AudioPlayer(sourcePath,0,-1);
			audioPlayer.setStateListener(this);
		}

		if (!isImageSource){
			// MediaUtil.getDuration is scaled by 1000 and kept at least 1; renderLoop later raises
			// it to the decoder's duration when that is larger.
			frameIntervalUs = MediaUtil.getDuration(sourcePath)*1000;
			frameIntervalUs = frameIntervalUs>0? frameIntervalUs:1;
		}

	}


	private void renderLoop() {
		//clock init
		frameTimer = new FrameTimer();
		//reset clock
		if (startTimeUs==0)
			startTimeUs = System.nanoTime() / 1000;

		// The audio player is prepared and started on the render thread just before the first
		// frame, with any volume set earlier.
		if (audioPlayer != null){
			audioPlayer.prepare();
			if (volume>=0)
				audioPlayer.setVolume(volume);
			audioPlayer.start();
		}

		//获取视频fps,用来设置解码器的等待时间
		int fps = MediaUtil.getVideoFrameRate(sourcePath);
		if (fps<=0)
			fps = 30;
		// The interval is in nanoseconds: 30 fps gives 33,333,333.
		frameTimer.setFrameInterval(1000000000 / fps);

		//开始渲染循环
		while (true) {
			// While the view has no surface nothing is drawn, but the loop keeps pacing itself and
			// checking exitRequested.
			if (!textureView.isAvailable()) {
				frameTimer.waitForNextFrame();
				synchronized (lock) {
					if (exitRequested)
						return;
				}
				continue;
			}

			//regular clock, multiple of fps
			renderFrame(System.nanoTime() / 1000 - startTimeUs + baseTimeUs);

			windowSurface.swapBuffers();

			frameTimer.waitForNextFrame();

			synchronized (lock) {
				// paused is copied before a possible wait, so the pass that wakes from a pause
				// skips throttle.
				boolean pause = paused;
				if (exitRequested) {
					return;
				}

				waiting = false;

				if (pause) {
					try {
						waiting = true;
						// Waits until resume or requestStop notifies; exitRequested is checked
						// again only after one more frame is rendered.
						lock.wait();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				if (!pause && videoDecoder != null) {
					long durationUs = videoDecoder.getDurationUs();
					if (durationUs>frameIntervalUs){
						frameIntervalUs = durationUs;
					}
					// throttle runs while this lock is held, and its timed waits release it.
					throttle(videoDecoder.getCurrentTimeUs());
				}
			}
		}

	}

	/**
	 * Releases the decoder, effects, window surface and EGL on the render thread, then, under the
	 * lock, clears running and the clock so the next run starts at zero, and wakes a start call
	 * waiting on a restart.
	 */
	private void teardown() {

		if (videoDecoder != null) {
			videoDecoder.release();
			videoDecoder = null;
		}

		if (effectChain != null) {
			effectChain.clear();
			effectChain.releaseGl();
		}

		windowSurface.release();

		eglCore.release();

		synchronized (lock) {
			running = false;
			if (audioPlayer != null) {
				audioPlayer.release();
				audioPlayer = null;
			}
			// Clearing startTimeUs makes the next renderLoop restart its clock; the notify
			// releases start.
			startTimeUs = 0;
			baseTimeUs = 0;
			if (resetRequested ){
				lock.notifyAll();
				resetRequested = false;
			}
		}
	}

	/**
	 * Only effects added before start are applied.
	 */
	private void setupEffects() {
		effectChain = new OverlayRenderer2(null);
		for (Effect e : effects) {
			effectChain.addItem(e);
		}
		effectChain.initGl();
		// Effects are laid out for the width and height passed to start.
		effectChain.layoutAndUpload(width, height);
	}

	private void setupVideoDecoder() {

		if (videoDecoder != null) {
			videoDecoder.release();
		}
		videoDecoder = new VideoDecoder(null, context);
		videoDecoder.setMode(SyncDecoder.Mode.mode_converter);
		// Decoder audio is turned off because sound comes from the separate AudioPlayer.
		videoDecoder.setAudioEnabled(false);
		videoDecoder.setLooping(true);
		videoDecoder.setTextureCoordinates(GlUtil.FULL_RECTANGLE_COORDINATE);
		videoDecoder.setDataSource(sourcePath, outputPath, Integer.MAX_VALUE);
		videoDecoder.start();
	}

	private void setupImage(){
		imageDrawer = new TextureDrawer();
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		// A 180° rotation about X flips the bitmap vertically when it is drawn.
		mvpMatrix = new float[16];
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.rotateM(mvpMatrix, 0, 180, 1, 0, 0);
		imageTexture = GlUtil.createTexture(bitmap, true);

	}

	/**
	 * Clears to transparent black, then draws effects below, the decoded frame or the image, and
	 * effects above, all at timestamp pts.
	 */
	public void renderFrame(long pts) {
		//clear color
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		//make preparetion to cal matrix
		effectChain.drawBelow(pts);

		//beging draw element
		if (videoDecoder != null) {
			videoDecoder.updateFrame();
			videoDecoder.draw(0, null, null, pts);
		}
		if (isImageSource)
			imageDrawer.draw(imageTexture, GlUtil.IDENTITY_MATRIX, mvpMatrix);

		effectChain.drawAbove(pts);
	}

	/**
	 * Returns this for chaining; the effect takes part only if it is added before start.
	 */
	public TemplatePlayer addEffect(Effect effect) {
		effects.add(effect);
		return this;
	}

	ArrayList<Effect> effects = new ArrayList<Effect>();

	/**
	 * set volume of original video
	 */
	public void setVolume(float value) {
		volume = value;
		if (audioPlayer != null)
			audioPlayer.setVolume(volume);
	}

	/**
	 * Multiple of frameIntervalUs that triggers the next timed pause; reset to 1 in run.
	 */
	private int frameCounter = 1;
	long frameIntervalUs = 1;
	private boolean frameWaiting = false;
	boolean resetRequested = false;
	/**
	 * Zero or negative turns throttle off.
	 */
	private long waitTimeMs = -1;
	boolean wasPaused = false;

	public void setWaitTime(long millis){
		waitTimeMs = millis;
	}

	/**
	 * pauses for waitTimeMs once each time playback passes another multiple of the duration
	 */
	private void throttle(long timeUs){
		//load the frame fps
		if (waitTimeMs > 0) {
			if (wasPaused) {
				if (listener != null)
					listener.onPausedChanged( true);
				wasPaused = false;
			}
			// With frameIntervalUs 5,000,000, the counter moves to 2 when timeUs first reaches
			// 5,000,000. The next call below 10,000,000 reports onPausedChanged(false), pauses,
			// waits waitTimeMs, resumes and waits another 100 ms. The call after that reports
			// onPausedChanged(true).
			if (timeUs >= frameCounter * frameIntervalUs) {
				frameCounter++;
				frameWaiting = true;
			} else if (frameWaiting) {
				frameWaiting = false;
				if (listener != null)
					listener.onPausedChanged( false);
				pause();
				synchronized (lock) {
					try {
						waiting = true;
						// wait releases lock, including renderLoop's hold on it, for up to
						// waitTimeMs, so callers can resume or stop early.
						lock.wait(waitTimeMs);
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
				resume();
				synchronized (lock){
					//wait buffer to render
					try {
						lock.wait(100);
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
				wasPaused = true;
			}
		}
	}

	@Override
	public void onStateChanged(int state, boolean replay) {
		// Forwards AudioPlayer state changes to the listener unchanged.
		if (listener != null)
			listener.onStateChanged(state, replay);
	}
}
