/*
 * Static helpers that call the lock-screen backend over HTTP and return the server response
 * wrapped in a result object. Each request method follows the same path: build a payload (a JSON
 * body, a query string or an empty string), let NetOptCommonApi fill a header map from that same
 * payload, send it by POST or GET through a Cipher2 made for the target URL, and copy the
 * HttpResponse into an ApiResult or ApiListResult. The class keeps no state between calls. URLs
 * come from the base-address constants plus a numeric function id or a service name.
 */
package nordaria.api5;

import android.content.Context;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.common.model.WallpaperItem;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;

import nordaria.log.ErrorLogger;
import nordaria.netparams.ApiListResult;
import nordaria.netparams.ApiResult;
import nordaria.netparams.Cipher2;
import nordaria.core2.HttpResponse;
import nordaria.netparams.NetOptCommonApi;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockServerApi {

	public static final String Panda_Space_Inland_Server = "http://api2.server.example/";

	public static final String Lock_Space_Inland_Server = "http://api.server.example/";

	public static final String PID = "66";

	public static final int DEBUG_FUNC_ID = 1;

	/**
	 * The function id is appended as a path segment, so funcId 1501 gives the inland base address
	 * followed by locktheme/1501.
	 */
	public static String getLockThemeUrl(int funcId) {
		return Lock_Space_Inland_Server + "locktheme/" + funcId;
	}

	/**
	 * 资源接口基地址
	 */
	public static String getResourceUrl(int funcId) {
		return Lock_Space_Inland_Server + "resource/" + funcId;
	}

	/**
	 * 通用接口基地址
	 */
	public static String getCommonUrl(int funcId) {
		return Lock_Space_Inland_Server + "common/" + funcId;
	}

	/**
	 * Fetches wallpaper items for the given tags, continuing after lastPicId. Null or empty
	 * arguments are left out of the body, so with both empty the body is {}. If the post returns
	 * null, setResponse is never called and the result keeps whatever ApiListResult starts with,
	 * so callers must check it before reading.
	 */
	public static ApiListResult<WallpaperItem> fetchPicList(Context context, String wallpaperTags, String lastPicId) {
		int functionId = 1501;
		HashMap<String, String> headers = new HashMap<String, String>();
		String param = "";
		JSONObject json = new JSONObject();
		try {
			if (!LockStringUtil.isEmpty(wallpaperTags)) json.put("PoTypeIds", wallpaperTags);
			if (!LockStringUtil.isEmpty(lastPicId)) json.put("LastPicIds", lastPicId);
			// If put throws, param stays the empty string and the request is still sent with an
			// empty body.
			param = json.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// The headers are computed from param, so they must be filled after the body is final, and
		// the same string must then be posted.
		NetOptCommonApi.putSignedParams(headers, context.getApplicationContext(), param, "", false);

		String url = getLockThemeUrl(functionId);
		Cipher2 net = new Cipher2(url);

		HttpResponse hr = net.post(headers, param, 0);
		ApiListResult<WallpaperItem> res = new ApiListResult<WallpaperItem>();
		if (hr != null) {
			res.setResponse(hr);
			// Only a successful response is parsed; otherwise items stays empty and the caller
			// reads the status from the response.
			if (res.getResponse().isSuccess()) {
				String body = res.getResponse().getBody();
				try {
					JSONObject jsonObj = new JSONObject(body);
					// A body without a List array, or with List of another type, yields an empty
					// item list rather than an error.
					JSONArray arr = jsonObj.optJSONArray("List");
					if (null != arr) {
						for (int i = 0; i < arr.length(); i++) {
							// An element that is not an object throws here and jumps to the catch,
							// which sets error code 8800; items added before that stay in the
							// list.
							JSONObject obj = arr.getJSONObject(i);
							WallpaperItem item = new WallpaperItem();
							// optInt falls back to 0 when picid is missing or not numeric.
							item.picId = obj.optInt("picid");
							item.picName = obj.optString("");
							item.picUrl = obj.optString("");
							res.items.add(item);
						}
					}
				} catch (Exception ex) {
					// JSON解析失败的错误码
					res.getResponse().setErrorCode(8800);
					ErrorLogger.log(ex);
				}
			}
		}
		return res;
	}

	/**
	 * Sends a title and source address to common endpoint 9001. A null argument is sent as the
	 * text null because of the string concatenation. Nothing is returned, so the caller does not
	 * learn the outcome.
	 */
	public static void reportNews(Context context, String title, String urlAddress) {
		int functionId = 9001;
		HashMap<String, String> headers = new HashMap<String, String>();
		String param = "";

		JSONObject json = new JSONObject();
		try {
			json.put("Title", "" + title);
			json.put("Source", "" + urlAddress);
			param = json.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Uses the common header set and the two-argument post, unlike the wallpaper and settings
		// calls, which use signed headers.
		NetOptCommonApi.putCommonParams(headers, context.getApplicationContext(), param, "");

		String url = getCommonUrl(functionId);
		Cipher2 net = new Cipher2(url);

		HttpResponse hr = net.post(headers, param);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			if (res.getResponse().isSuccess()) {
			}
		}
	}

	/**
	 * Sends the configured package name to endpoint 9005. The body is copied into data even when
	 * the response is not successful, so data may hold an error body and callers should check the
	 * response status.
	 */
	public static ApiResult<String> fetchSoftPackageInfo(Context context) {
		int functionId = 9005;
		String param = "";

		JSONObject json = new JSONObject();
		try {
			json.put("SoftPackageName", LockAPI.getLockCfgPackageName(context));
			param = json.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		NetOptCommonApi.putCommonParams(headers, context.getApplicationContext(), param, "");
		String url = getCommonUrl(functionId);
		Cipher2 net = new Cipher2(url);
		HttpResponse hr = net.post(headers, param);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			res.data = hr.getBody();
		}
		return res;
	}

	public static ApiResult<String> fetchNewsPage(Context context, String lastNewsDate, String id) {
		String service = "news";
		HashMap<String, String> headers = new HashMap<String, String>();
		// lastNewsDate is URL-encoded before formatting; for lastNewsDate "a b" and id "7" the
		// query starts lastnewsdate=a+b&id=7&softpackagename= followed by the package name. The
		// same string goes into the URL and into putCommonParams.
		String pramars = String.format("lastnewsdate=%s&" +
			"id=%s&" +
			"softpackagename=%s", URLEncoder.encode(lastNewsDate), id, LockAPI.getLockCfgPackageName(context));
		StringBuffer url = new StringBuffer(Lock_Space_Inland_Server + "h5/" + service + "?" + pramars);
		NetOptCommonApi.putCommonParams(headers, context.getApplicationContext(), pramars, "");
		Cipher2 net = new Cipher2(url.toString());
		HttpResponse hr = net.get(headers);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			// data is set only on success and otherwise keeps its default.
			if (res.getResponse().isSuccess()) {
				res.data = res.getResponse().getBody();
			}
		}
		return res;
	}

	/**
	 * Same GET flow as fetchNewsPage, with the package name as the only query parameter.
	 */
	public static ApiResult<String> fetchCleanNewsList(Context context) {
		String service = "cleannewslist";
		HashMap<String, String> headers = new HashMap<String, String>();
		String pramars = String.format("softpackagename=%s", LockAPI.getLockCfgPackageName(context));
		StringBuffer url = new StringBuffer(Lock_Space_Inland_Server + "h5/" + service + "?" + pramars);
		NetOptCommonApi.putCommonParams(headers, context.getApplicationContext(), pramars, "");
		Cipher2 net = new Cipher2(url.toString());
		HttpResponse hr = net.get(headers);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			if (res.getResponse().isSuccess()) {
				res.data = res.getResponse().getBody();
			}
		}
		return res;
	}

	/**
	 * Requests the config named LockSettingsConfig_ plus type from resource endpoint 2002; type
	 * "a" gives LockSettingsConfig_a and a null type gives LockSettingsConfig_null. The raw body
	 * is returned as data without parsing.
	 */
	public static ApiResult<String> fetchLockSettingsConfig(Context context, String type) {
		int functionId = 2002;
		HashMap<String, String> headers = new HashMap<String, String>();
		String param = "";

		JSONObject json = new JSONObject();
		try {
			json.put("ConfigName", "LockSettingsConfig_" + type);
			param = json.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		NetOptCommonApi.putSignedParams(headers, context.getApplicationContext(), param, "", false);

		String url = getResourceUrl(functionId);
		Cipher2 net = new Cipher2(url);

		HttpResponse hr = net.post(headers, param, 0);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			if (res.getResponse().isSuccess()) {
				try {
					String body = res.getResponse().getBody();
					res.data = body;
				} catch (Exception ex) {
					// JSON解析失败的错误码
					res.getResponse().setErrorCode(8800);
					ErrorLogger.log(ex);
				}
			}
		}
		return res;
	}

	/**
	 * The key is appended to the h5/param path, and the headers are built from an empty payload
	 * because the request carries neither body nor query.
	 */
	public static ApiResult<String> fetchH5Param(Context context, String key) {
		String service = "param";
		HashMap<String, String> headers = new HashMap<String, String>();
		String param = "";

		StringBuffer url = new StringBuffer(Lock_Space_Inland_Server + "h5/" + service + "/" + key);
		NetOptCommonApi.putCommonParams(headers, context.getApplicationContext(), param, "");
		Cipher2 net = new Cipher2(url.toString());
		HttpResponse hr = net.get(headers);
		ApiResult<String> res = new ApiResult<String>();
		if (hr != null) {
			res.setResponse(hr);
			if (res.getResponse().isSuccess()) {
				res.data = res.getResponse().getBody();
			}
		}
		return res;
	}

}
