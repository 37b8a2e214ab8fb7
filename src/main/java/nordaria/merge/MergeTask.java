/*
 * Runs as a Runnable that turns a watermark bitmap into video frames and appends them to a copy of
 * a source file. prepare opens the source with MediaExtractor, creates an MP4 MediaMuxer and an
 * AVC surface encoder, then encodeFrames renders the bitmap through EGL into the encoder, and into
 * a TextureView preview when one is set. When the encoder reports its output format, the muxer
 * starts and copyTrack copies the source video samples and then the audio samples without
 * re-encoding. The encoded frames are then shifted past the last copied video timestamp and
 * written to the same video track. Codec, muxer, EGL objects and track indices live in fields
 * shared by these steps, so the steps must run in the order prepare sets, with release last.
 */
package nordaria.merge;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ellevan.convert.GlUtil;

import nordaria.media5.MediaUtil;
import nordaria.log.ErrorLogger;
import nordaria.egl.EglCore;
import nordaria.egl.TextureDrawer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 合并任务
 */
public class MergeTask implements Runnable {

	/**
	 * Supplies the paths, watermark bitmap, target duration, listener and optional preview view,
	 * and is read directly throughout the task.
	 */
	private MergeConfig config;
	
	public MergeTask(MergeConfig c){
		this.config = c;
	}
	
	
	/**
	 * One EGL context serves both the preview surface and the encoder surface; it is created in
	 * prepare and released last in release.
	 */
	EglCore eglCore;
	
	/**
	 * Listener order differs by path: when prepare returns false or throws, onFinish is called
	 * before the finally block releases resources, while on success release runs first and
	 * onFinish follows. An exception inside release is only logged, so it does not change the
	 * reported code.
	 */
	@Override
	public void run() {
		try {
			if (!prepare()){
				config.listener.onFinish(errorCode);
				return;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
			config.listener.onFinish(VideoMerger.MergeListener.code_merge_fail);
			return;
		}finally{
			
			try {
				release();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		
		config.listener.onFinish(VideoMerger.MergeListener.code_merge_succeed);
		
	}

	/**
	 * 准备阶段
	 */
	private boolean prepare() throws IOException {
		// Created before any window surface, because both the preview and encoder surfaces are
		// made from this core.
		eglCore = new EglCore();
		//create dest surface as the eglsurface
		if (config.textureView != null){
			// The preview is optional; without a TextureView overlaySurface stays null and
			// encodeFrames skips the second draw.
			createOverlaySurface();
		}
		
		if (useImage){
			renderImageLoop();
		}else{
			
			try {
				// Each setup step maps its failure to its own code and returns false, so run
				// reports that code instead of the generic merge failure.
				openSource(config.inputPath, config.outputPath);
			} catch (Exception e) {
				Log.e("MergeTask", "init MediaMuxer faile");
				errorCode = VideoMerger.MergeListener.code_init_mediamuxer_fail;
				return false;
			}
			
			try {
				configureEncoder();
			} catch (Exception e) {
				Log.e("MergeTask", "init encoder faile");
				errorCode = VideoMerger.MergeListener.code_init_encoder_fail;
				return false;
			}
			
			// Rendering, encoding and muxing all happen inside this call, and prepare returns true
			// only after its encode loop ends.
			encodeFrames();
		}
		
		return true;
	}


	MediaExtractor extractor;
	MediaMuxer muxer;
	
	MediaFormat inputFormat;
	int textureId = -1;
	TextureDrawer drawer;
	MediaCodec encoder;
	EGLSurface overlaySurface;
	Surface encoderSurface;
	MediaFormat outputFormat;
	/**
	 * Source duration in microseconds, set by openSource; copyTrack divides sample times by it for
	 * progress.
	 */
	long durationUs = 0;
	/**
	 * Muxer track indices stay -1 until added; copyTrack skips its audio pass while
	 * muxerAudioTrack is negative.
	 */
	int muxerVideoTrack = -1;
	int videoTrack;
	int muxerAudioTrack = -1;
	int audioTrack;
	int outWidth;
	int outHeight;
	long lastAudioTimeUs = 0;
	boolean useImage = false;
	/**
	 * Set by prepare just before it returns false; run passes it to onFinish.
	 */
	int errorCode = VideoMerger.MergeListener.code_merge_succeed;


	/**
	 * Each resource is checked for null, so this works after a partial prepare. stop() is wrapped
	 * so an IllegalStateException, such as one from a muxer that was never started, is logged and
	 * release() still runs. encodeFrames nulls encoder after releasing it, so on a normal finish
	 * that branch is skipped.
	 */
	private void release(){
		if (encoder != null){
			try {
				encoder.stop();
			} catch (IllegalStateException e) {
				ErrorLogger.log(e);
			}
			encoder.release();
			encoder = null;
		}
		
		if (extractor !=null)
			extractor.release();
		
		if (muxer != null){
			try {
				muxer.stop();
			} catch (IllegalStateException e) {
				ErrorLogger.log(e);
			}
			muxer.release();
		}
		
		
		if (eglCore != null){
			eglCore.release();
		}
	}
	
	/**
	 * 为预览的 TextureView 创建 EGL surface
	 */
	private void createOverlaySurface() {
		// The Surface wraps the view's current SurfaceTexture, which the view must already have
		// when prepare runs.
		Surface tmp = new Surface(config.textureView.getSurfaceTexture());
		overlaySurface = eglCore.createWindowSurface(tmp);
	}

	/**
	 * 打开 输入
	 */
	private void openSource(String src ,String dest) throws IOException {
		// Create a MediaMuxer.  We can't add the video track and start() the
		// muxer here, because our MediaFormat doesn't have the Magic Goodies.  These can only
		// be obtained from the encoder after it has started processing data.
		muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		
		extractor = new MediaExtractor();
		extractor.setDataSource(src);
		// Tracks are found by MIME prefix; only the audio index is treated as optional below.
		audioTrack = MediaUtil.findTrackIndex(extractor, "audio/");
		videoTrack = MediaUtil.findTrackIndex(extractor, "video/");
		
		//get input MediaFomrat
		inputFormat = extractor.getTrackFormat(videoTrack);
		//get video duration
		durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
		// Duration falls back from the track's KEY_DURATION to MediaUtil.getDuration and finally
		// to 10,000,000 µs, so this field is always positive before copyTrack divides by it.
		if (durationUs<=0)
			durationUs = MediaUtil.getDuration(src);
		if (durationUs<=0)
			durationUs = 10*1000*1000;
		
		
		MediaFormat audioFormat = null;
		// Audio is added now because MediaMuxer accepts addTrack only before start(); the video
		// track has to wait for the encoder's format.
		if (audioTrack>=0)
			audioFormat = extractor.getTrackFormat(audioTrack);
		
		//add audio track to muxer
		if (audioFormat != null)
			muxerAudioTrack = muxer.addTrack(audioFormat);
	
	}


	/**
	 * image to video ,need a render thread
	 */
	private void renderImageLoop(){

		//convert a surface to eglsurface
		Surface tmp = new Surface(config.textureView.getSurfaceTexture());
		EGLSurface surface = eglCore.createWindowSurface(tmp);

		//静态图片渲染时，只需要创建一次上下文
		eglCore.makeCurrent(surface);

		drawer = new TextureDrawer();
		textureId = GlUtil.createTexture(config.watermark, false);

		while(true){
			drawFrame();
			eglCore.swapBuffers(surface);
		}
	}

	/**
	 * 配置视频编码器
	 */
	private void configureEncoder() throws IOException {
		// createEncoderByType throws IOException when no AVC encoder exists, which prepare maps to
		// the init-encoder code.
		encoder = MediaCodec.createEncoderByType("video/avc");
		
		//set output widht and height
		int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
		int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
		//give a defult width and height
		outWidth = width>0? width:720;
		outHeight = height>0? height:1280;
		
		outputFormat = createEncoderFormat(inputFormat);

		encoder.configure(outputFormat, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec requires the input surface to be created after configure and before start;
		// frames then reach the encoder through this surface instead of input buffers.
		encoderSurface = encoder.createInputSurface();

		encoder.start();
	}

	/**
	 * Set in encodeFrames to a 180° rotation about X, which flips the bitmap vertically; drawFrame
	 * passes it to every draw.
	 */
	float[] mvpMatrix = new float[16];
	/**
	 * render the image into the encoder and mux the encoded output
	 */
	private void encodeFrames() throws IOException {

		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// create a eglsurface from encoder surface
		EGLSurface encodeSurface = eglCore.createWindowSurface(encoderSurface);
		// The encoder surface must be current before the drawer and texture are created, because
		// their GL objects belong to this context.
		eglCore.makeCurrent(encodeSurface);

		drawer = new TextureDrawer();
		textureId = GlUtil.createTexture(config.watermark, false);

		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.rotateM(mvpMatrix, 0, 180, 1, 0, 0);

		// Legacy buffer array indexed by dequeueOutputBuffer results; refreshed on
		// INFO_OUTPUT_BUFFERS_CHANGED.
		ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
		boolean sawEOS = false;
		boolean sawEncoderEOS = false;
		long timeUs = 0;
		long mux = 0;
		long lastPresentationTimeUs = 0;
		// The loop ends only when input has been signalled finished and the encoder has returned
		// its end-of-stream buffer, so output is drained between submitted frames.
		while (!sawEOS || !sawEncoderEOS) {
			if (!sawEOS) {
				// submit data to encoder
				if (timeUs > this.config.durationUs) {
					this.encoder.signalEndOfInputStream();
					sawEOS = true;
				} else {
					// Frames are spaced 33,333 µs apart (about 30 fps) until timeUs passes
					// config.durationUs. For durationUs 100,000 the stamps are 33,333, 66,666,
					// 99,999 and 133,332, and the next pass signals end of input, so four frames
					// are encoded.
					timeUs += 33333L;
					// The EGL presentation time is in nanoseconds, hence the factor of 1000.
					eglCore.setPresentationTime(encodeSurface, timeUs * 1000L);
					// Made current again on every frame because the preview draw below switches
					// the context to overlaySurface.
					eglCore.makeCurrent(encodeSurface);
					GLES20.glViewport(0, 0, outWidth, outHeight);

					drawFrame();
					eglCore.swapBuffers(encodeSurface);

					// The preview gets the same frame, drawn with the view's own size as viewport.
					if (overlaySurface != null) {
						eglCore.makeCurrent(overlaySurface);
						GLES20.glViewport(0, 0, config.textureView.getWidth(), config.textureView.getHeight());
						drawFrame();
						eglCore.swapBuffers(overlaySurface);
					}

				}
			}

			// retrieve encoder output
			int res = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
			// No output within 10 ms loops back to submit the next frame.
			if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
				continue;
			}

			if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				encoderOutputBuffers = encoder.getOutputBuffers();
				continue;
			}

			if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// added video track
				muxerVideoTrack = muxer.addTrack(inputFormat);
				// The muxer starts once the encoder has produced its format. copyTrack then writes
				// the whole source before any encoded frame, and the last video timestamp it
				// returns becomes the offset mux.
				muxer.start();
				mux = copyTrack(extractor, muxer, this.videoTrack, muxerVideoTrack, audioTrack, muxerAudioTrack);
				lastAudioTimeUs = mux;
				continue;
			}

			// write out video  (maybe)
			if (res < 0) {
				// Any other negative result ends the loop without reaching encoder end of stream.
				Log.e("MergeTask", "unexpected result in encoder.dequeueOutputBuffer: " + res);
				break;
			}

			if (encoderOutputBuffers == null) {
				throw new RuntimeException("encoderOutputBuffer " + res + " is null");
			}
			ByteBuffer encodedData = encoderOutputBuffers[res];
			if (encodedData == null) {
				throw new RuntimeException("encoderOutputBuffer " + res + " is null");
			}

			// do not handle extra data
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				// Codec config buffers are handed back without being written to the muxer.
				encoder.releaseOutputBuffer(res, false);
				continue;
			}

			// this happens before the EOS, so we need to keep track of the
			// time stamp.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				sawEncoderEOS = true;
				// Stamping one microsecond after the previous sample keeps the muxer's video
				// timestamps increasing.
				bufferInfo.presentationTimeUs = (lastPresentationTimeUs + 1);
			}

			// Zero-size buffers, such as a bare end-of-stream marker, are released without
			// writing.
			if (bufferInfo.size != 0) {
				lastPresentationTimeUs = bufferInfo.presentationTimeUs;

				encodedData.position(bufferInfo.offset);
				encodedData.limit(bufferInfo.offset + bufferInfo.size);

				// Shifts encoded frames past the copied source: with mux 5,000,000, a frame
				// stamped 33,333 is written at 5,033,333.
				bufferInfo.presentationTimeUs += mux;
				//write to muxer
				muxer.writeSampleData(muxerVideoTrack, encodedData, bufferInfo);
				// Maps this phase into 0.9..1.0: with config.durationUs 100,000, a frame 50,000
				// past the offset gives 0.9 + 0.5 × 0.1 = 0.95.
				final float progress = 0.9f + (float) (bufferInfo.presentationTimeUs - mux) / this.config.durationUs * 0.1f;
				this.config.listener.onProgress(progress);
			}

			encoder.releaseOutputBuffer(res, false);

			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				sawEncoderEOS = true;
			}
		}

		//release things
		encoder.stop();
		// Nulled so release() skips the encoder; the texture and encoder surface are freed here
		// too, while the EGL core is left for release().
		encoder.release();
		encoder = null;
		int textures[] = {textureId};
		GLES20.glDeleteTextures(1, textures, 0);
		eglCore.releaseSurface(encodeSurface);
		this.config.listener.onProgress(1);
	}

	/**
	 * Draws the watermark texture into whichever EGL surface is current, so callers choose the
	 * surface and viewport first.
	 */
	private void drawFrame() {
		drawer.draw(this.textureId, GlUtil.IDENTITY_MATRIX, mvpMatrix);
	}

	/**
	 * Copies samples without re-encoding, video first and then audio, reusing one 1 MiB heap
	 * buffer and one BufferInfo. Video progress covers 0..0.75 and audio 0.75..0.9, both scaled by
	 * the durationUs field: with 10,000,000, a video sample at 4,000,000 reports 0.3. It returns
	 * the timestamp of the last video sample read, which encodeFrames uses as its offset.
	 */
	private long copyTrack(MediaExtractor extractor, MediaMuxer muxer, int srcVideoTrackIndex, int dstVideoTrackIndex, int srcAudioTrackIndex, int dstAudioTrackIndex) {
		long timeUs = 0L;

		// Only one track is selected at a time, so readSampleData yields that track's samples
		// alone.
		extractor.selectTrack(srcVideoTrackIndex);
		ByteBuffer sampleBuffer = ByteBuffer.allocate(1 * 1024 * 1024);
		MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
		while (true) {
			sampleBuffer.clear();

			//read the sample data into ByteBuffer
			int size = extractor.readSampleData(sampleBuffer, 0);
			// A negative size means the selected track has no more samples.
			if (size < 0) {
				break;
			}

			//encapsulate the buffer information
			sampleInfo.offset = sampleBuffer.arrayOffset();
			sampleInfo.size = size;
			sampleInfo.flags = extractor.getSampleFlags();
			sampleInfo.presentationTimeUs = extractor.getSampleTime();

			timeUs = sampleInfo.presentationTimeUs;

			if ((sampleInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				break;
			}

			final float progress = ((float) sampleInfo.presentationTimeUs / this.durationUs * 0.75f);
			this.config.listener.onProgress(progress);

			muxer.writeSampleData(dstVideoTrackIndex, sampleBuffer, sampleInfo);

			extractor.advance();
		}

		extractor.unselectTrack(srcVideoTrackIndex);
		// Without a muxer audio track the audio pass is skipped and the video end time is returned
		// at once.
		if (dstAudioTrackIndex < 0){
			return timeUs;
		}
		extractor.selectTrack(srcAudioTrackIndex);
		while (true) {
			sampleBuffer.clear();

			int size = extractor.readSampleData(sampleBuffer, 0);
			if (size < 0) {
				break;
			}

			sampleInfo.offset = sampleBuffer.arrayOffset();
			sampleInfo.size = size;
			sampleInfo.flags = extractor.getSampleFlags();
			sampleInfo.presentationTimeUs = extractor.getSampleTime();
			muxer.writeSampleData(dstAudioTrackIndex, sampleBuffer, sampleInfo);
			float progress = (float) sampleInfo.presentationTimeUs / this.durationUs * 0.15f + 0.75f;
			this.config.listener.onProgress(progress);
			extractor.advance();
		}
		extractor.unselectTrack(srcAudioTrackIndex);

		return timeUs;
	}

	/**
	 * Builds a fresh encoder format from the source. Size, MIME, frame rate (30 when absent),
	 * level, colour keys and language are copied, while the keyframe interval is fixed at 1 s, the
	 * bit rate at 6,000,000 bit/s and the colour format at surface input.
	 */
	public MediaFormat createEncoderFormat(MediaFormat format) {
		final MediaFormat newFormat = new MediaFormat();
		newFormat.setInteger(MediaFormat.KEY_WIDTH, format.getInteger(MediaFormat.KEY_WIDTH));
		newFormat.setInteger(MediaFormat.KEY_HEIGHT, format.getInteger(MediaFormat.KEY_HEIGHT));
		newFormat.setString(MediaFormat.KEY_MIME, format.getString(MediaFormat.KEY_MIME));
		newFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		newFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
		newFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
			newFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.getInteger(MediaFormat.KEY_FRAME_RATE));
		else
			newFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);

		if (format.containsKey(MediaFormat.KEY_LEVEL)) {
			int mediaLevel = format.getInteger(MediaFormat.KEY_LEVEL);
			newFormat.setInteger(MediaFormat.KEY_LEVEL, mediaLevel);
		}

		if (format.containsKey(MediaFormat.KEY_PROFILE)) {
			int profile = format.getInteger(MediaFormat.KEY_PROFILE);
			// The profile is copied only when its value lies between the AVC Baseline and High
			// 4:4:4 constants; other values are left out.
			if (profile >= MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline && profile <= MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444) {
				newFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
			}
		}

		if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
			newFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, format.getInteger(MediaFormat.KEY_COLOR_STANDARD));
		}

		if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
			newFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, format.getInteger(MediaFormat.KEY_COLOR_TRANSFER));
		}

		if (format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
			newFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, format.getInteger(MediaFormat.KEY_COLOR_RANGE));
		}

		if (format.containsKey(MediaFormat.KEY_LANGUAGE)) {
			newFormat.setString(MediaFormat.KEY_LANGUAGE, format.getString(MediaFormat.KEY_LANGUAGE));
		}

		return newFormat;
	}


	/**
	 * Plain holder filled before the task runs; its package-visible fields are read directly by
	 * MergeTask.
	 */
	public static class MergeConfig {
		String inputPath;
		String outputPath;
		/**
		 * Length of the generated frames in microseconds: encodeFrames stops submitting once its
		 * clock passes it, and its progress divides by it.
		 */
		long durationUs;//video duration
		Bitmap watermark;
		VideoMerger.MergeListener listener;
		TextureView textureView;
	}


}
