package nordaria.livewallpaper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.corelib.R;
import com.dalneno.corelib.bean.MediaItem;

import nordaria.log.ErrorLogger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperUriBuilder {

	public static final String ACTION_APPLY_STATIC_WALLPAPER = "intent.apply.static.wallpaper";

	public static final String ACTION_VIDEO_LIST = "intent.video.list";
	public static final String ACTION_VIDEO_LIST_APPEND_CURRENT = "intent.video.list.append.current";
	
	public static final String ACTION_APPLY = "action.apply";
	public static final String ACTION_APPLY_LOCK = "action.apply.lock";
	
	public static final String ACTION_SET_WALLPAPER_SOUND_SWITCH = "action.set.wallpaper.sound.switch";

	public static Uri buildVideoListUri(Context context, int type) {
		Uri uri = null;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("act", ACTION_VIDEO_LIST);
			jsonData.put("fromType", type);

			String scheme = "";
			try {
				// A failed resource lookup is logged, not propagated; the empty check below then
				// handles both that case and a resource defined as empty.
				scheme = context.getResources().getString(R.string.action_scheme);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			if (TextUtils.isEmpty(scheme)) {
				scheme = "videopaper20170512";
			}

			uri = Uri.parse(scheme + "://" + jsonData.toString());
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}

		return uri;
	}
	
	public static Uri buildAppendCurrentUri(Context context, int type) {
		Uri uri = null;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("act", ACTION_VIDEO_LIST_APPEND_CURRENT);
			jsonData.put("fromType", type);

			String scheme = "";
			try {
				scheme = context.getResources().getString(R.string.action_scheme);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			if (TextUtils.isEmpty(scheme)) {
				scheme = "videopaper20170512";
			}

			uri = Uri.parse(scheme + "://" + jsonData.toString());
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}

		return uri;
	}
	
	public static Uri buildLockApplyUri(Context context, int fromType,
			MediaItem item, String pathUri) {
		Uri uri = null;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("fromType", fromType);
			jsonData.put("act", ACTION_APPLY_LOCK);
			jsonData.put("name", item.name);
			jsonData.put("resId", item.resId);
			// Only the two URI values are URL-encoded with the platform default charset, e.g.
			// /sdcard/a b.mp4 becomes %2Fsdcard%2Fa+b.mp4; pathUri and item.thumbUri must be
			// non-null, because encode throws NullPointerException, which the JSONException
			// handler does not catch.
			jsonData.put("uri", URLEncoder.encode(pathUri));
			jsonData.put("identifier", item.identifier);
			jsonData.put("thumbUri", URLEncoder.encode(item.thumbUri));
			jsonData.put("authorId", item.authorId);
			jsonData.put("resMd5", item.resMd5);

			String scheme = "";
			try {
				scheme = context.getResources().getString(R.string.action_scheme_lock);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			if (TextUtils.isEmpty(scheme)) {
				scheme = "videopaperlock20170512";
			}

			uri = Uri.parse(scheme
					+ "://"
					+ jsonData.toString());
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}

		return uri;
	}
}
