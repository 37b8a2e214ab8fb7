/*
 * Fetches news categories and news lists with HTTP GET and maps their JSON into item lists. Each
 * fetch method copies the URL and appends device and app parameters through appendCommonQuery. It
 * then wraps the outcome in an ApiListResult whose HttpResponse marks an empty reply as failed and
 * a JSON error with result code 8800. The static cuidFallback and channel are filled on first use
 * and shared by later calls.
 */
package nordaria.netparams;

import android.content.Context;
import nordaria.core2.HttpResponse;

import com.baidu.screenlock.core.common.model.InfoNewsItem;
import com.baidu.screenlock.core.common.model.NewsTagItem;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.http.HttpClient;
import nordaria.io.CryptoUtil;
import nordaria.config.SettingsStore;
import nordaria.lockscreen.DeviceCheck;
import nordaria.log.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻接口
 */
public class NewsApi {
	
	
	/**
	 * 获取新闻类别URL
	 */
	public static final String NEWS_CATA_URL = "http://tq.vendor.example/api/?act=501&cAct=603&id=10000&pi=1&assemble=5";
	
	/**
	 * 获取新闻详情的链接
	 */
	public static final String NEWS_DETAIL_INFO = "";
	

	/**
	 * Set to "91" only when it is null; a value already assigned is kept.
	 */
	public static String cuidFallback;
	/**
	 * Separate from NetOptCommonApi.channel but filled the same way.
	 */
	public static String channel;

	/**
	 * Does nothing when sb or context is null. Because appendParam skips keys already present, any
	 * of these keys already in the URL keep their existing values. Values such as sv, osv and
	 * pixel are appended without encoding.
	 */
	public static void appendCommonQuery(Context context, StringBuffer sb) {
		if (sb != null && context != null) {
			String imei = LockTelephoneUtil.getIMEI(context);
			// A null IMEI is sent as "91".
			if (imei == null) {
				imei = "91";
			}
			appendParam(sb, "mt", "4");
			appendParam(sb, "sv", LockTelephoneUtil.getVersionName(context, context.getPackageName()));
			appendParam(sb, "imei", imei);
			appendParam(sb, "pid", "115");
			appendParam(sb, "osv", LockTelephoneUtil.getFirmWareVersion());
			String model = "";
			try {
				// URLEncoder turns spaces into '+'; replacing them with %20 turns "A B" into
				// "A%20B". If encoding fails, model stays "".
				model = URLEncoder.encode(LockTelephoneUtil.getModel(), "utf-8").replaceAll("\\+", "%20");
			} catch (UnsupportedEncodingException e1) {
				ErrorLogger.log(e1);
			}
			appendParam(sb, "dm", model);
			appendParam(sb, "nt", LockTelephoneUtil.getNT(context));
			if (cuidFallback == null && LockStringUtil.isEmpty(cuidFallback)) {
				cuidFallback = "91";
			}
			appendParam(sb, "CUID", "" + cuidFallback);
			appendParam(sb, "vercode", LockTelephoneUtil.getVersionCode(context, context.getPackageName()) + "");
			appendParam(sb, "pixel", LockTelephoneUtil.getScreenResolution(context));
			String androidId = LockTelephoneUtil.getAndroidId(context);
			// Sends both a CryptoUtil.hash of the Android id and the raw id.
			appendParam(sb, "o1", CryptoUtil.hash(androidId));
			appendParam(sb, "androidid", androidId);
			if (channel == null) {
				channel = DeviceCheck.getConfigString(context);
				if (LockStringUtil.isEmpty(channel)) {
					channel = "91";
				}
			}
			appendParam(sb, "chl", channel);
			String manufacturer = "";
			try {
				manufacturer = URLEncoder.encode(LockTelephoneUtil.getManufacturer(), "utf-8").replaceAll("\\+", "%20");
			} catch (UnsupportedEncodingException e) {
				ErrorLogger.log(e);
			}
			appendParam(sb, "brand", manufacturer);
			appendParam(sb, "mac", LockTelephoneUtil.getMAC(context) + "");
			appendParam(sb, "density", LockTelephoneUtil.getScreenDensity(context) + "");
			appendParam(sb, "installDate", SettingsStore.getInstance(context).getInstallDate() + "");
		}
	}

	/**
	 * Behaves like NetOptCommonApi.appendParam: the key is skipped if already present, '?' is used
	 * before the first pair and '&' after, and values are not encoded.
	 */
	public static void appendParam(StringBuffer sb, String key, String... values) {
		if (sb.indexOf("?" + key + "=") == -1 && sb.indexOf("&" + key + "=") == -1) {
			for (String value : values) {
				if (sb.indexOf("?") == -1) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				sb.append(value);
			}
		}
	}

	/**
	 * Always returns a result. requestFailed is true for an empty or null body. The result code is
	 * 0 once a body arrives and 8800 if parsing throws; items parsed before the error stay in the
	 * list.
	 */
	public static ApiListResult<NewsTagItem> fetchTagList(Context context, String url) {
		StringBuffer paramSb = new StringBuffer(url);
		appendCommonQuery(context, paramSb);

		HttpResponse httpResponse = new HttpResponse();
		// Starts as not failed; only the empty-reply branch sets it to failed.
		httpResponse.setRequestFailed(false);
		
		ApiListResult<NewsTagItem> apiResult = new ApiListResult<NewsTagItem>();
		
		String response = HttpClient.get(paramSb.toString());
		if (LockStringUtil.isEmpty(response)) {
			httpResponse.setRequestFailed(true);
			apiResult.setResponse(httpResponse);
		} else {
			try {
				httpResponse.setResultCode(0);
				httpResponse.setResponseBody(response);
				apiResult.setResponse(httpResponse);
				
				JSONObject root = new JSONObject(response);
				// A missing or non-array items field yields an empty list rather than an error.
				JSONArray arr = root.optJSONArray("items");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonItem = arr.getJSONObject(i);
						NewsTagItem item = new NewsTagItem();
						item.act = jsonItem.optString("act");
						item.selected = jsonItem.optBoolean("selected");
						item.tagId = jsonItem.optString("tagId");
						item.title = jsonItem.optString("title");
						apiResult.items.add(item);
					}
				}
			} catch (Exception e) {
				// The response was set before parsing began, so getResponse is non-null here.
				apiResult.getResponse().setResultCode(8800);
				ErrorLogger.log(e);
			}
		}
		return apiResult;
	}

	/**
	 * Works like fetchTagList but also reads nextPage and skips every entry that carries an ad
	 * object.
	 */
	public static ApiListResult<InfoNewsItem> fetchNewsList(Context context, String url){
		StringBuffer paramSb = new StringBuffer(url);
		appendCommonQuery(context, paramSb);

		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setRequestFailed(false);
		
		ApiListResult<InfoNewsItem> apiResult = new ApiListResult<InfoNewsItem>();
		
		String response = HttpClient.get(paramSb.toString());
		if (LockStringUtil.isEmpty(response)) {
			httpResponse.setRequestFailed(true);
			apiResult.setResponse(httpResponse);
		} else {
			try {
				httpResponse.setResultCode(0);
				httpResponse.setResponseBody(response);
				apiResult.setResponse(httpResponse);
				
				JSONObject root = new JSONObject(response);
				// Gives "" when nextPage is missing.
				apiResult.nextPage = root.optString("nextPage");
				JSONArray arr = root.optJSONArray("items");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonItem = arr.getJSONObject(i);
						JSONObject jsonAd = jsonItem.optJSONObject("ad");
						// Entries with an "ad" object are dropped, so items holds only news
						// entries.
						if (jsonAd == null) {
							InfoNewsItem item = new InfoNewsItem();
							item.act = jsonItem.optString("act");
							JSONObject jsonBottom = jsonItem.optJSONObject("bottom");
							// bottomLeft and statLabel keep their defaults when the nested object
							// is absent.
							if (jsonBottom != null) {
								item.bottomLeft = jsonBottom.optString("left");
							}
							item.logo = jsonItem.optString("logo");
							JSONObject jsonStat = jsonItem.optJSONObject("stat");
							if (jsonStat != null) {
								item.statLabel = jsonStat.optString("label");
							}
							// optInt gives 0 when style is missing or not numeric.
							item.style = jsonItem.optInt("style");
							item.text = jsonItem.optString("text");
							apiResult.items.add(item);
						}
					}
				}
			} catch (Exception e) {
				apiResult.getResponse().setResultCode(8800);
				ErrorLogger.log(e);
			}
		}
		return apiResult;
	}
	
	
}
