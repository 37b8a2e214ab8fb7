/*
 * Static reporting entry points: each submit method writes a log line, forwards its page or event
 * codes to AnalyticsSender, and logs any Exception through ErrorLogger instead of rethrowing it.
 * The show and click forms without a zone delegate to their detail forms with zone 0. init gets
 * the DailyChecker singleton, whose creation also creates the EventTracker singleton, and then
 * sends code 66 with an empty channel. submitWebTitle is the one path that checks a stored setting
 * and network state, and it hands its report to LockThreadUtil.
 */
package nordaria.analytics;

import android.content.Context;
import android.util.Log;

import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.config3.AppContextHolder;
import nordaria.api5.LockServerApi;
import nordaria.report.AnalyticsSender;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

public class Analytics {
	public final static String TAG = "HiTMAnalytics";
	public static int codeSetup = 41010001;
	public static int codeLockView = 41020101;
	public static int codeLockShow = 42010001;
	public static int codeLockClick = 42010002;
	public static int codeSettingShow = 42020001;
	public static int codeSettingClick = 42030001;
	public static int codeStatusShow = 42020301;
	public static int codeStatusClick = 42020201;
	public static int codeGuideShow = 42020101;
	public static int codeGuideClick = 42030101;
	public static int codeGuideDone = 42030201;
	public static int codeGuideSkip = 42030301;
	public static int codeGuideFinish = 42030401;

	/* 最新统计 */
	public static int codeMainPage = 1001;// 主页详情
	public static int codePageNext = 1002;// 翻页事件

	public static int codeErrorNet = -10000018;
	public static int codeErrorCode = -10000003;
	public static int codeErrorDialog = -10000019;

	public static int codeThemeView = 12;
	public static int codeThemeClick = 12;

	public static int codeTopicView = 14;
	public static int codeBannerView = 1;
	public static int codeBannerClick = 12;

	public static int codeSearchView = 13;
	public static int codeSearchClick = 12;

	public static int codeShareView = 2;
	public static int codeShareClick = 13;

	public static void init(Context context) {
		try {
			DailyChecker dailyChecker = DailyChecker.getInstance(context);
			if (dailyChecker != null) {
				// channel is the empty string, so both the logged text and the value sent carry an
				// empty channel.
				String channel = "";
				Log.e(TAG, "TMAnalytics.init...  end channel: " + channel);
				AnalyticsSender.send(context, 66, channel + "");
			}
		} catch (Exception e) {
			// A failure in the singleton setup or in the send is logged here and not rethrown, so
			// the caller does not see it.
			ErrorLogger.logError(e);
		}
	}

	public static void submitPageStart(Context context, int pageId) {
		try {
			Log.e(TAG, "submitPageStartEvent=" + pageId);
			AnalyticsSender.sendPageStart(context, pageId);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public static void submitShow(Context context, int eventCode,
			int previousPageCode, int pageCode) {
		// The zone code is fixed at 0 for callers that have no zone; submitClick does the same for
		// clicks.
		Analytics.submitShowDetail(context, eventCode, 0, previousPageCode,
				pageCode);
	}

	public static void submitShowDetail(Context context, int eventCode,
			int zoneCode, int previousPageCode, int pageCode) {
		try {
			Log.e(TAG, "submitShowEvent=" + eventCode);
			AnalyticsSender.sendShow(context, eventCode, zoneCode,
					previousPageCode, pageCode);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public static void submitClick(Context context, int eventCode,
			int previousPageCode, int pageCode) {
		Analytics.submitClickDetail(context, eventCode, 0, previousPageCode,
				pageCode);
	}

	public static void submitClickDetail(Context context, int eventCode,
			int zoneCode, int previousPageCode, int pageCode) {
		try {
			Log.e(TAG, "submitClickEvent=" + eventCode);
			AnalyticsSender.sendClick(context, eventCode, zoneCode,
					previousPageCode, pageCode);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public static void submitPageEnd(Context context, int pageId) {
		try {
			Log.e(TAG, "submitPageEndEvent=" + pageId);
			AnalyticsSender.sendPageEnd(context, pageId);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * 提交网页标题，仅在设置开启且网络可用时提交
	 * 
	 * @param title
	 *            网页标题
	 */
	public static void submitWebTitle(final String title) {
		// A title that LockStringUtil reports as empty returns at once, before any settings or
		// network lookup.
		if (!LockStringUtil.isEmpty(title)) {
			try {
				// The flag defaults to false, so nothing is reported until
				// SETTINGS_WEBTITLE_SUMBIT has been stored as true.
				if (SettingsStore.getInstance(AppContextHolder.getContext())
						.getBoolean("SETTINGS_WEBTITLE_SUMBIT", false)) {

					if (LockTelephoneTool
							.isNetworkAvailable(AppContextHolder.getContext())) {

						// If executeMoreForSubmit runs the task on another thread, an exception
						// from reportNews falls outside this try block, which then covers only the
						// checks and the scheduling call.
						LockThreadUtil.executeMoreForSubmit(new Runnable() {
							@Override
							public void run() {
								LockServerApi.reportNews(
										AppContextHolder.getContext(), title,
										"");
							}
						});
					}
				}
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
		}
	}

}
