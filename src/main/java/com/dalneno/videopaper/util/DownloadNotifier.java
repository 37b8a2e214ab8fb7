/*
 * Posts and updates status-bar notifications for downloads whose task keys contain either "_Ad" or
 * "@@" without "_share"; any other key posts nothing. One shared instance keeps the title and
 * notification id that parseTaskKey takes from the key, so parseTaskKey must run before the show
 * methods, which also read and change the counters and failed-key list in DownloadState. Ad
 * downloads reuse one notification whose id comes from the key. The other downloads share three
 * fixed ids, the resource ids of the in-progress, success and failure strings, and each tap goes
 * through a broadcast PendingIntent to NotificationBroadcastReceiver.
 */
package com.dalneno.videopaper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.receiver.NotificationBroadcastReceiver;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.common.ApkUtils;
import nordaria.download.DownloadState;
import nordaria.common.NotificationProvider;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;

import java.io.File;

public class DownloadNotifier {

	/**
	 * Created on the first getInstance call and then returned on every later call.
	 */
	private static DownloadNotifier instance = null;
	/**
	 * Written by parseTaskKey and, on an autoRetry failure, by showDownloadFailure; read by every
	 * notification and PendingIntent built here, so it reflects the last key parsed, not
	 * necessarily the key being shown.
	 */
	private String title;
    /**
     * A string resource id that parseTaskKey uses as a number, as the notification id for "@@"
     * keys; it is never shown as text here.
     */
    private static int appName = R.string.app_name;

    /**
     * Notification id and PendingIntent request code for ad notifications, replaced by
     * parseTaskKey with the number after "_Ad" in the key.
     */
    int notificationId = 8859621;

	public static DownloadNotifier getInstance(){
		if(instance == null)
			instance = new DownloadNotifier();
		return instance;
	}
	
	public void parseTaskKey(Context context, String taskKey){
		try {
			if (taskKey.contains("_Ad")) {
				title = taskKey.substring(0, taskKey.lastIndexOf("_Ad"));
                // The number after the last "_Ad" is parsed as a long and cast to int, so a value
                // beyond the int range keeps only its low 32 bits.
                notificationId = (int) Long.parseLong(taskKey.substring(taskKey.lastIndexOf("_Ad") + 3, taskKey.length()));
				// An empty prefix, as in "_Ad7", falls back to a generic ad title from resources.
				if(TextUtils.isEmpty(title)){
					title = context.getResources().getString(R.string.download_ad_action_title);
				}
			} else if (taskKey.contains("@@") && !taskKey.contains("_share")) {
				// The title ends at the first underscore. A key with no underscore makes substring
				// throw, and the exception is caught below.
				title = taskKey.substring(0, taskKey.indexOf("_"));
                notificationId = appName;
				if(TextUtils.isEmpty(title)){
					title = context.getResources().getString(R.string.download_push_action_title);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * 正在下载
	 */
	public void showProgressNotification(Context context, String progress, String taskKey, String iconUrl, int downloadType) {

		try {
			// For ads the tap broadcast carries the key, the icon URL, the title and a file name
			// built as the title plus "_Ad.apk".
			if (taskKey.contains("_Ad")) {
				Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
				actionIntent.setAction("notification_clicked");
                actionIntent.putExtra("type", notificationId);
				actionIntent.putExtra("file_path", title + "_Ad.apk");
				actionIntent.putExtra("identifi", taskKey);
				actionIntent.putExtra("url", iconUrl);
				actionIntent.putExtra("title", title);
				// Because notificationId is the request code and FLAG_UPDATE_CURRENT is set, each
				// ad id keeps one PendingIntent whose extras are refreshed on every update.
				PendingIntent pintent = PendingIntent.getBroadcast(context, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager notificationManager = NotificationProvider.getNotificationManager(context);
				NotificationCompat.Builder builder = NotificationProvider.createBuilder(context);
				builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(progress).setContentIntent(pintent);
				Notification n = builder.build();
				n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, n);
			} else if (taskKey.contains("@@") && !taskKey.contains("_share")) {
				
				PendingIntent pi;

                // Download types 3 and 20 pick builders with click types 3 and 4; every other type
                // gets click type 1.
                if(downloadType == 3){
                    pi = buildSecondaryIntent(context, taskKey, R.string.download_push_action_ing, 0);
                }else if(downloadType == 20){
					pi = buildTertiaryIntent(context, taskKey, R.string.download_push_action_ing, 0);
				}else {
                    pi = buildPrimaryIntent(context, taskKey, R.string.download_push_action_ing, 0);
                }
				
				// The count rises on each progress call, not on each new task. It returns to zero
				// only when success or failure resets it, so repeated progress calls for one task
				// raise the number shown.
				DownloadState.downloadingCount++;
				StringBuffer sb = new StringBuffer();
				// A count of one gives the singular text; for example, a count of 3 is filled as
				// "3" into the plural string.
				if(DownloadState.downloadingCount == 1)
					sb.append(context.getString(R.string.download_video_action_downing));
				else
					sb.append(context.getString(R.string.download_videos_action_downing, DownloadState.downloadingCount + ""));
				
				NotificationManager notificationManager = NotificationProvider.getNotificationManager(context);
				NotificationCompat.Builder builder = NotificationProvider.createBuilder(context);
				builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(sb.toString()).setContentIntent(pi);
				Notification n = builder.build();
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// The in-progress string id is the notification id, so all "@@" downloads share
				// one in-progress notification.
				notificationManager.notify(R.string.download_push_action_ing, n);
				
				// A key on the failed list that reports progress again is being retried. It is
				// removed, and then the failure notification is either reshown for the next failed
				// key or cancelled. With keys still failing, the title, downloadingCount and the
				// in-progress notification just posted are restored after that call.
				if(DownloadState.failedTaskKeys.size() > 0 && DownloadState.failedTaskKeys.contains(taskKey)){
					
					DownloadState.failedTaskKeys.remove(taskKey);
					
					if(DownloadState.failedTaskKeys.size() > 0){
						// With autoRetry true, showDownloadFailure retitles from the key it is
						// given, and while failed keys remain it zeroes downloadingCount and
						// cancels the in-progress notification. That is why the title and count
						// are saved here and restored afterwards.
						String currentTitle = title;
						int currentCount = DownloadState.downloadingCount;
						showDownloadFailure(context, context.getString(R.string.download_ad_action_fail), DownloadState.failedTaskKeys.get(0),null,true,downloadType);
						title = currentTitle;
						DownloadState.downloadingCount = currentCount;
						notificationManager.notify(R.string.download_push_action_ing, n);
					}
					else if(DownloadState.failedTaskKeys.size() == 0)
						NotificationProvider.getNotificationManager(context).cancel(R.string.download_push_action_fail);
				}
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}

	/**
	 * 下载成功
	 */
	public void showDownloadSuccess(Context context, String progress, String taskKey, String iconUrl, String downloadId, int downloadType) {
		
		try {
			
			// Ad successes refresh the ad notification with the given text and then hand the file
			// to the installer, but only if the file exists and ApkUtils accepts it as an archive.
			if (taskKey.contains("_Ad") ) {
                showProgressNotification(context, progress, taskKey, iconUrl,downloadType);
				 
				// The path is looked up by the download id, so the id passed in must belong to
				// this download.
				String filePath = DownloadManager.getInstance(context).getPathById(downloadId);

				File apkFile =new File(filePath);
				if(apkFile.exists() && ApkUtils.isArchiveValid(context, apkFile.getAbsolutePath())){
					
					ApkUtils.launchInstaller(context, apkFile);
				}
				
			} else if (taskKey.contains("@@") && !taskKey.contains("_share")) {

				StringBuffer sb = new StringBuffer();
				// successCount only increases in this class, so the text reports the running total
				// kept in DownloadState.
				DownloadState.successCount++;
				if(DownloadState.successCount == 1)
					sb.append(context.getString(R.string.download_video_action_successs));
				else
					sb.append(context.getString(R.string.download_videos_action_success, DownloadState.successCount + ""));
				
				// The hint appended after the count depends on whether this app's video wallpaper
				// is the active one.
				if(LiveWallpaperHelper.isOwnVideoWallpaper(context)){
					sb.append(context.getString(R.string.download_notify_click_and_look));
				}else{
					sb.append(context.getString(R.string.download_notify_click_and_look2));
				}
				
				PendingIntent pi;

                if(downloadType == 3){
                    pi = buildSecondaryIntent(context, taskKey, R.string.download_push_action_success, 1);
                }else if(downloadType == 20){
                    pi = buildTertiaryIntent(context, taskKey, R.string.download_push_action_success, 1);
                }else{
                    pi = buildPrimaryIntent(context, taskKey, R.string.download_push_action_success, 1);
                }
				
				NotificationManager notificationManager = NotificationProvider.getNotificationManager(context);
				NotificationCompat.Builder builder = NotificationProvider.createBuilder(context);
				builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(sb.toString()).setContentIntent(pi);
				Notification n = builder.build();
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(R.string.download_push_action_success, n);
				
				// The success notification replaces the in-progress one, and the progress count
				// resets so the next download's text starts again at one.
				notificationManager.cancel(R.string.download_push_action_ing);
				DownloadState.downloadingCount = 0;
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}
	
	/**
	 * 下载失败
	 */
	public void showDownloadFailure(Context context, String progress, String taskKey, String iconUrl, boolean autoRetry,int downloadType) {
		
		try {
			
			// Ad failures only refresh the ad notification with the given text; no failed key is
			// recorded for them.
			if (taskKey.contains("_Ad")) {
				
				showProgressNotification(context, progress, taskKey, iconUrl,downloadType);
				
			} else if (taskKey.contains("@@") && !taskKey.contains("_share")) {
				
				// A new failure records its key. A call with autoRetry true, as made from
				// showProgressNotification, records nothing and only takes the title from the key.
				if(!autoRetry){
					DownloadState.failedTaskKeys.add(taskKey);
				}else{
					title = taskKey.substring(0, taskKey.indexOf("_"));
				}
				
				StringBuffer sb = new StringBuffer();
				// The text counts recorded failed keys; for example, two keys fill "2" into the
				// plural string.
				if(DownloadState.failedTaskKeys.size() == 1)
					sb.append(context.getString(R.string.download_video_action_fail));
				else
					sb.append(context.getString(R.string.download_videos_action_fail, DownloadState.failedTaskKeys.size() + ""));
				
				PendingIntent pi;
				if(downloadType == 3){
					pi = buildSecondaryIntent(context, taskKey, R.string.download_push_action_fail, 2);
					// Types 3 and 20 also show a toast. A toast error is logged on its own here,
					// so the notification is still posted.
					try {
                        Toast.makeText(context, R.string.download_static_wallpaper_action_fail, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
						ErrorLogger.log(e);
					}
				}else if(downloadType == 20){
                    pi = buildTertiaryIntent(context, taskKey, R.string.download_push_action_fail, 2);
                    try {
                        Toast.makeText(context, R.string.download_static_wallpaper_action_fail, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
						ErrorLogger.log(e);
					}
                }
				else{
					pi = buildPrimaryIntent(context, taskKey, R.string.download_push_action_fail, 2);
				}

				NotificationManager notificationManager = NotificationProvider.getNotificationManager(context);
				NotificationCompat.Builder builder = NotificationProvider.createBuilder(context);
				builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(sb.toString()).setContentIntent(pi);
				Notification n = builder.build();
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// With no failed keys left, for example after an autoRetry call once the list has
				// emptied, the failure notification is removed. Otherwise it is posted and the
				// in-progress notification is cleared together with its count.
				if(DownloadState.failedTaskKeys.size() == 0){
					notificationManager.cancel(R.string.download_push_action_fail);
				}else{
					notificationManager.notify(R.string.download_push_action_fail, n);

					notificationManager.cancel(R.string.download_push_action_ing);
					DownloadState.downloadingCount = 0;
				}
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}
	
	/**
	 * The three builders differ only in click_type: 1 here, 3 and 4 below. The string resource id
	 * serves as both the type extra and the request code, and clear_type is 0, 1 or 2 for
	 * progress, success and failure. With FLAG_UPDATE_CURRENT each state keeps one PendingIntent,
	 * whose extras are replaced by the latest key and title.
	 */
	private PendingIntent buildPrimaryIntent(Context context, String taskKey, int stringRes, int clearId) {
		Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
		actionIntent.setAction("notification_clicked");
		actionIntent.putExtra("type", stringRes);
		actionIntent.putExtra("identifi", taskKey);
		actionIntent.putExtra("title", title);
		actionIntent.putExtra("clear_type", clearId);
		actionIntent.putExtra("click_type", 1);
        return PendingIntent.getBroadcast(context, stringRes, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Used for download type 3, with click_type 3.
	 */
	private PendingIntent buildSecondaryIntent(Context context, String taskKey, int stringRes, int clearId){
		Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
		actionIntent.setAction("notification_clicked");
		actionIntent.putExtra("type", stringRes);
		actionIntent.putExtra("identifi", taskKey);
		actionIntent.putExtra("title", title);
		actionIntent.putExtra("clear_type", clearId);
		actionIntent.putExtra("click_type", 3);
        return PendingIntent.getBroadcast(context, stringRes, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

    /**
     * Used for download type 20, with click_type 4.
     */
    private PendingIntent buildTertiaryIntent(Context context, String taskKey, int stringRes, int clearId){
        Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
        actionIntent.setAction("notification_clicked");
        actionIntent.putExtra("type", stringRes);
        actionIntent.putExtra("identifi", taskKey);
        actionIntent.putExtra("title", title);
        actionIntent.putExtra("clear_type", clearId);
        actionIntent.putExtra("click_type", 4);
        return PendingIntent.getBroadcast(context, stringRes, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
}
