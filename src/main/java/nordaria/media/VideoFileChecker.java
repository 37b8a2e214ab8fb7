/*
 * Decides whether a path is a video, first rejecting common image extensions by name, then reading
 * the file's has-video flag and MIME type with MediaMetadataRetriever; any exception yields false.
 */
package nordaria.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

public class VideoFileChecker {
	
	public static final String SPECIAL_PIC_SUFFIX = ".zzzz";

	public static boolean isSupported() {
		return false;
	}

	static public boolean isVideoFile(String path) {
		boolean ret = false;

		try {
			if (!TextUtils.isEmpty(path)) {
				String lowerPath = path.toLowerCase();
				// Compared on the lowercased path, so photo.JPG is rejected without opening the
				// file, while clip.MP4 goes on to the metadata check.
				if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".bmp") 
						|| lowerPath.endsWith(".gif") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".webp") 
						|| lowerPath.endsWith(SPECIAL_PIC_SUFFIX)) 
				{
					return false;
				}
				
				long start = System.currentTimeMillis();
				
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				
				String hasVideo;
				String mimeType;
				try {
					// 使用原始路径，小写形式只用于判断扩展名
					retriever.setDataSource(path);
					
					hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
					mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
				} finally {
					// In finally, so the retriever is released even when setDataSource throws on
					// an unreadable file.
					retriever.release();
				}
				
				Log.i("VideoFileChecker", "judgeTakes:" + (System.currentTimeMillis()-start) + ", mimeType="+mimeType);
				
				// Needs both a has-video value and a MIME type containing video, so an audio-only
				// file typed audio/mp4 returns false.
				if (!TextUtils.isEmpty(hasVideo) && !TextUtils.isEmpty(mimeType) && mimeType.contains("video")) {
							ret = true;
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return ret;

	}
}
