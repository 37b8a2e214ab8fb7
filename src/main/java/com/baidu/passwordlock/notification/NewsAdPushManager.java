/*
 * Delivers a cached news advert either as a system status-bar notification when the locker is
 * active or as an in-app NotificationItem otherwise, and schedules fetching of that advert. The
 * advert JSON, shown-id list, display count, last fetch time and daily done-slot list all live in
 * SettingsStore and are shared by the methods here. refreshNewsAdIfDue throttles to five minutes
 * and calls pushDueNews, which picks a passed schedule slot and calls fetchNewsAd on a background
 * thread; that stores the JSON and icon which tryPushNewsAd later reads. Once an ad is spent,
 * clearAdPushState empties the JSON and records its id, which isAdShown checks before each
 * display.
 */
package com.baidu.passwordlock.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.nd.s.R;

import com.baidu.passwordlock.notification.view.LayoutType;
import nordaria.common.HashUtils;
import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.common.model.NewsItem;
import com.baidu.screenlock.lockcore.service.LockManager;
import com.baidu.screenlock.lockcore.service.LockToHomeService;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.api5.LockServerApi;
import nordaria.compat.NotificationHelper;
import nordaria.config.SettingsStore;
import nordaria.io.CryptoUtil;
import nordaria.device.EventReporter;
import nordaria.device.EventType;
import nordaria.event2.EventBus;
import nordaria.event2.ExpandViewAction;
import nordaria.log.ErrorLogger;
import nordaria.net.AdManager2;
import nordaria.net.AdManager2.Position;
import nordaria.http.HttpClient;
import nordaria.netparams.ApiResult;
import nordaria.config3.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NewsAdPushManager {

	/**
	 * 在系统状态栏显示新闻推送通知
	 */
	public static void showNewsAdNotification(Context context) {
		String jsonStr = SettingsStore.getInstance(context).getNewsAdJson();
		if(LockStringUtil.isEmpty(jsonStr))return;
		final NewsItem newsItem = NewsItem.parse(jsonStr);
		if(newsItem==null || LockStringUtil.isEmpty(newsItem.target))return;
		// Ads whose id is already in the shown list are skipped; a null id never counts as shown.
		if(isAdShown(context, newsItem.id))return;
		// The icon is read from the same cache path fetchNewsAd downloads it to, keyed by a digest
		// of the icon URL; if the file is missing, decodeFile yields null and no large icon is
		// shown.
		String iconPath = StoragePaths.CACHES_HOME_MARKET + CryptoUtil.digest(newsItem.iconUrl);
		Bitmap largeIcon = BitmapFactory.decodeFile(iconPath);
		NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = null;
		String contentText = newsItem.title;
		
		int itemId = 0;
		try{
			itemId = Integer.parseInt(newsItem.id);
		}catch(NumberFormatException e){
			ErrorLogger.log(e);
			// A non-numeric id falls back to 100000, so notifyId becomes 200000; a numeric id "42"
			// gives itemId 42 and notifyId 100042.
			itemId=100000;
		}
		final int notifyId = 100000 + itemId;
		// Tapping routes to LockToHomeService carrying the whole NewsItem and the notifyId this
		// notification is posted under.
		Intent notificationIntent = new Intent(context, LockToHomeService.class);
		notificationIntent.putExtra("cmdType", "open_sysbar_adnewinfo");
		notificationIntent.putExtra("AdNewsPush", newsItem);
		notificationIntent.putExtra("notifyId", notifyId);
		// itemId is the request code, so ads with different numeric ids get separate
		// PendingIntents.
		PendingIntent intent = PendingIntent.getService(context, itemId, 
				notificationIntent, 16);
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(newsItem.title)
				.setContentText(contentText)
				.setContentIntent(intent)
				.setWhen(System.currentTimeMillis());
				
		builder.setSmallIcon(R.drawable.lock_m_icon);
		builder.setLargeIcon(largeIcon);
		notify = NotificationHelper.build(builder);
		// Assigning replaces any flags the helper set, leaving only auto-cancel so the
		// notification goes away when tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL; 

		mNotificationMgr.notify(notifyId, notify);
		EventReporter.report(context, EventType.Event.EVENT_ADNEWS_PUSH_DISPLAY, context.getPackageName()+"-pwd");
		// The status-bar path is one-shot: state is cleared straight after posting, whatever
		// maxCount says, unlike the in-app path.
		clearAdPushState(context, newsItem.id);
		SettingsStore.getInstance(context).setNewsAdExtra(newsItem.extra);
		SettingsStore.getInstance(context).setNewsAdId(newsItem.id);
	}
	
	/**
	 * Returns null when blocked, push disabled, lock opened, no JSON, no target, or already shown;
	 * otherwise each call counts as one display toward maxCount.
	 */
	public static NotificationItem createNewsAdNotification(Context context){
		String jsonStr = SettingsStore.getInstance(context).getNewsAdJson();
		if(SettingsStore.getInstance(context).isNewsAdBlocked() || 
				!SettingsStore.getInstance(context).isAdPushEnabled() ||
				SettingsStore.getInstance(context).isLockOpened() || LockStringUtil.isEmpty(jsonStr))return null;
		final NewsItem newsItem = NewsItem.parse(jsonStr);
		if(newsItem==null || LockStringUtil.isEmpty(newsItem.target))return null;
		if(isAdShown(context, newsItem.id))return null;
		
		NotificationItem mNotificationItem = new NotificationItem();

		mNotificationItem.id = "newsAdPush";
		mNotificationItem.isHideTitle = true;
		mNotificationItem.removable = true;
		mNotificationItem.layoutType = LayoutType.ADNEWS;
		mNotificationItem.lprompt_type_start = "GoSearchWebView";
		mNotificationItem.iconUrl = newsItem.iconUrl;
		mNotificationItem.title = newsItem.title;
		mNotificationItem.text = newsItem.title;

		// Opening or dismissing the card spends the ad; open also sends the target to the expanded
		// view through EventBus.
		mNotificationItem.callback = new LNotification.Callback() {

			@Override
			public void open(Context context, LNotification lNotification) {
				clearAdPushState(context, newsItem.id);
				EventReporter.report(context, EventType.Event.Event_ADNEWS_PUSH_OPEN, LockAPI.getLockCfgPackageName(context));
				final ExpandViewAction event = new ExpandViewAction();
		        event.setPosition(3);
		        event.setText(newsItem.target);
		        event.setDismissDelay(1);
		        EventBus.sendEvent(context, event);
			}

			@Override
			public void close(Context context, LNotification lNotification) {
				clearAdPushState(context, newsItem.id);
				EventReporter.report(context, EventType.Event.Event_ADNEWS_PUSH_CANCLE, LockAPI.getLockCfgPackageName(context));
			}
		};
		EventReporter.report(context, EventType.Event.EVENT_ADNEWS_PUSH_DISPLAY, LockAPI.getLockCfgPackageName(context));
		//maxCount表示固定显示次数，达到后清除
		int pushCount = SettingsStore.getInstance(context).getNewsAdPushCount();
		// && binds tighter than ||, so the ad is cleared when maxCount is not positive or this
		// display reaches it: with maxCount 3 and stored count 2, 3<=3 clears; with count 1 the
		// count is stored as 2.
		if(newsItem.maxCount>0 && newsItem.maxCount<=pushCount + 1 || newsItem.maxCount<=0){
			clearAdPushState(context, newsItem.id);
		}else{
			SettingsStore.getInstance(context).setNewsAdPushCount(pushCount+1);
		}
		
		SettingsStore.getInstance(context).setNewsAdExtra(newsItem.extra);
		SettingsStore.getInstance(context).setNewsAdId(newsItem.id);
		return mNotificationItem;
	}

	/**
	 * Resetting the JSON makes later display calls return early until a new ad is fetched, and
	 * resetting the count restarts maxCount tracking for that ad.
	 */
	private static void clearAdPushState(Context context, String id) {
		recordAdShown(context, id);
		SettingsStore.getInstance(context).setNewsAdJson("");
		SettingsStore.getInstance(context).setNewsAdPushCount(0);
	}

	/**
	 * 尝试推送新闻，返回是否推送成功。
	 */
	public static boolean tryPushNewsAd(Context context) {
		// Fails fast without network, when disabled, when the controller is busy, or when the
		// NewsAdPush flag is set.
		if (!LockTelephoneTool.isNetworkAvailable(context) || SettingsStore.getInstance(context).isNewsAdDisabled()
				|| NotificationController.getInstance(context).isBusy()
				|| SettingsStore.getInstance(context).isNewsAdPushed("NewsAdPush"))
			return false;
		// This branch returns false even when a notification was posted; only a queued in-app item
		// yields true.
		if (LockManager.isLockerActive(context)) {
			// 锁屏状态下 ， 系统状态栏显示
			try {
				NewsAdPushManager.showNewsAdNotification(context);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} else {
			NotificationItem item = NewsAdPushManager.createNewsAdNotification(context);
			if (item != null) {
				NotificationController.getInstance(context).add(item);
				return true;
			}
		}
		return false;
	}

	private static boolean isAdShown(Context context, String adId) {
		if(adId==null)return false;
		adId = "id_"+adId;
		// Ids are kept as "id_<id>;" entries in one string, and the "" prefix turns a null list
		// into "null" rather than throwing.
		return ("" + SettingsStore.getInstance(context).getNewsAdShownIds()).contains(adId + ";");
	}
	
	/**
	 * Appends the id only if absent, so each distinct ad adds one entry and repeats add none.
	 */
	private static void recordAdShown(Context context, String adId) {
		adId = "id_"+adId;
		String recordIds = ""+SettingsStore.getInstance(context).getNewsAdShownIds();
		if(recordIds==null || !recordIds.contains(adId + ";")){
			recordIds+=adId+";";
			SettingsStore.getInstance(context).setNewsAdShownIds(recordIds);
		}
	}
	
	public static void refreshNewsAdIfDue(Context context){
		long fetchPageTime = SettingsStore.getInstance(context).getNewsAdLastTime();
		try {
			// Math.abs lets a clock set backwards still trigger once the gap is five minutes or
			// more.
			if(LockTelephoneTool.isNetworkAvailable(context) && Math.abs(System.currentTimeMillis()-fetchPageTime)>=5*60*1000){
				pushDueNews(context);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * The callback fires only after a successful response has been stored, so a failed fetch
	 * leaves the done-slot markers untouched and the slot is tried again on a later call.
	 */
	public static void fetchNewsAd(final Context context, final PushCallback callback){
		LockThreadUtil.executeMore(new Runnable() {
			public void run() {
				ApiResult result = LockServerApi.fetchNewsPage(context, SettingsStore.getInstance(context).getNewsAdSettings(), SettingsStore.getInstance(context).getNewsAdPics());
				if(result!=null && result.getResponse()!=null && result.getResponse().isSuccess() && result.data!=null){
					NewsItem item = NewsItem.parse((String) result.data);
					String picUrl = item!=null?item.iconUrl:"";
					if(!LockStringUtil.isEmpty(picUrl)){
						String picPath = StoragePaths.CACHES_HOME_MARKET+CryptoUtil.digest(picUrl);
						// The icon is downloaded only when not already cached.
						if(!LockFileUtil.isFileExits(picPath))HttpClient.downloadFile(picUrl, picPath);
					}
					SettingsStore.getInstance(context).setNewsAdJson((String)result.data);
					// Only a successful fetch updates the last time, so the five-minute throttle
					// restarts only after success.
					SettingsStore.getInstance(context).setNewsAdLastTime(System.currentTimeMillis());
					if(callback!=null)callback.onDone();
				}
			}
		});
	}
	
	/**
	 * Schedule entries are "HH:mm" times joined by ";" and scanned from last to first; the first
	 * entry whose time today has passed and is not yet done starts one fetch and returns true.
	 */
	private static boolean pushDueNews(final Context context){
		String settings = SettingsStore.getInstance(context).getNewsAdSchedule();
		if(!LockStringUtil.isEmpty(settings)){
			String[] infos = settings.split(";");
			if(infos!=null && infos.length>0){
				
				for(int k=infos.length-1; k>=0; k--){
					final String tiem = infos[k];
					final String currentDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
					try {
						final Date taskTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(currentDate+" "+tiem+":00");
						if(System.currentTimeMillis() - taskTime.getTime()>0){
							// True when a fetch already ran today; on the day's first fetch the
							// done list is replaced by this slot alone, dropping the previous
							// day's entries.
							final boolean firstTime = currentDate.equals(SettingsStore.getInstance(context).getNewsAdLastDay());
							if(!firstTime){
								final String todayCacheKey = tiem+";";
								fetchNewsAd(context, new PushCallback(){
									@Override
									public void onDone() {
										//每天第一轮加载，更新缓存
										SettingsStore.getInstance(context).setNewsAdLastDay(currentDate);
										SettingsStore.getInstance(context).setNewsAdDoneSlots(todayCacheKey);
									}
								});
								// Returns once the fetch is queued, not when it succeeds.
								return true;
							}else {
								//今天已经加载过
								final String todayCache = ""+SettingsStore.getInstance(context).getNewsAdDoneSlots();
								// Match on the whole slot text, bounded by the ";"
								// separator on both sides.
								if(!(";"+todayCache).contains(";"+tiem+";")){
									// Example: done list "08:00;" and slot "12:00" become
									// "08:00;12:00;" after success.
									final String todayCacheKey = todayCache+tiem+";";
									fetchNewsAd(context, new PushCallback(){
										@Override
										public void onDone() {
											//把当前时间节点标注为完成
											SettingsStore.getInstance(context).setNewsAdDoneSlots(todayCacheKey);
										}
									});
									return true;
								}
							}
						}
					} catch (Exception e) {
						// A malformed entry is logged and skipped, and the loop moves on to
						// earlier entries.
						ErrorLogger.log(e);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Completion hook, run on the fetch thread after a successful fetch has stored the ad.
	 */
	interface PushCallback{
		void onDone();
	}
	
	/**
	 * Turns each "index:value" schedule entry into a Position and hands the list to AdManager2,
	 * shifting values by a per-device slot and giving every position the same offset.
	 */
	public static void updatePushSchedule(Context context){
		AdManager2.getInstance().init(context);
		String settings = SettingsStore.getInstance(context).getNewsAdSchedule();
		if(!LockStringUtil.isEmpty(settings)){
			String[] infos = settings.split(";");
			if(infos!=null && infos.length>0){
				List<Position> positions = new ArrayList<AdManager2.Position>();
				int fixedSlot = 1;
				int randomOffset = 1;
				try {
					Random r = new Random();
					fixedSlot = r.nextInt(11);
					randomOffset = r.nextInt(59);
					String imei = LockTelephoneUtil.getIMEI(context);
					if(!LockStringUtil.isEmpty(imei)){
						// With an IMEI the random picks are replaced by hash-derived ones, so a
						// device gets the same shift and offset on each call.
						fixedSlot = HashUtils.hashImei(imei)%12;
						randomOffset = HashUtils.hashImei(imei)%59;
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}	
				for(int k=infos.length-1; k>=0; k--){
					String[] positionValue = infos[k].split(":");
					if(positionValue!=null && positionValue.length==2){
						// A non-numeric part throws NumberFormatException here, outside the try
						// above.
						int index = Integer.parseInt(positionValue[0]);
						int value = Integer.parseInt(positionValue[1]);
						Position position = new Position();
						position.index = index;
						position.value = value;
						// Values below 46 move up by fixedSlot, others move down when above it:
						// with fixedSlot 5, 30 becomes 35 and 50 becomes 45.
						if(position.value<46){
							position.value+=fixedSlot;
						}else if(position.value>fixedSlot){
							position.value-=fixedSlot;
						}
						position.offset = randomOffset;
						positions.add(position);
					}
				}
				
				AdManager2.getInstance().setSchedule(context, positions);
			}
		}
	}
}
