/*
 * Posts a status-bar notification for a push. showSysbarPush checks the global switch and the
 * disabled-id list, then builds a notification whose tap starts LockToHomeService with the push
 * attached. It then records the id so the push is not posted again. This id list is kept under its
 * own settings key, apart from PushManager2's, and cancelNotification removes a posted
 * notification by its notifyId.
 */
package com.baidu.screenlock.core.common.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.nd.s.R;

import com.baidu.passwordlock.notification.NotificationParams;
import com.baidu.screenlock.lockcore.service.LockToHomeService;

import nordaria.compat.NotificationCompatHelper;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

public class SysbarPushNotifier {
	
	public static boolean isSysbarPushDisabled(Context context, String pushId){
		boolean disabled = false;
    	
    	if(pushId!=null){
    		// The stored list has no leading separator, so one is prepended: "id_4;id_9;" becomes
    		// ";id_4;id_9;", which contains ";id_9;" but not ";id_49;".
    		pushId = ";id_"+pushId+";";
    		disabled = (";"+(SettingsStore.getInstance(context)).getString("SETTINGS_DISABLE_SYSBAR_PUSH_ID","")).contains(pushId);
    	}

    	return disabled;
	}
	
	private static void disableSysbarPush(Context context, PushInfo pushInfo){
    	// Pushes with negative priority are never recorded, so they can be posted again on every
    	// call.
    	if(pushInfo!=null&&pushInfo.getPriority()>=0){
    		String pushId = "id_"+pushInfo.getPushId();
    		pushId = (SettingsStore.getInstance(context).getString("SETTINGS_DISABLE_SYSBAR_PUSH_ID","")+pushId)+";";
    		(SettingsStore.getInstance(context)).putString("SETTINGS_DISABLE_SYSBAR_PUSH_ID", pushId);
    	}
    }
	
	public static void showSysbarPush(Context context, NotificationParams param, PushInfo pushInfo){
    	try{
    		// A null pushInfo throws here and is only logged.
    		if(!SettingsStore.getInstance(context).isSysbarPushEnabled()||isSysbarPushDisabled(context, pushInfo.getPushId())){
    			return;
    		}
    		
    		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		Intent intent = new Intent(context, LockToHomeService.class);
    		intent.putExtra("cmdType", "open_sysbar_pushinfo");
    		intent.putExtra("pushInfo", pushInfo);
    		intent.putExtra("notifyId", pushInfo.getNotifyId());
    		
    		// notifyId serves as both the PendingIntent request code and the notification id, so
    		// posting the same notifyId again replaces the earlier notification.
    		PendingIntent contentIntent = PendingIntent.getService(context, pushInfo.getNotifyId(), intent, 16);
    		
    		Notification.Builder builder = new Notification.Builder(context)
    				.setContentTitle(param.title)
    				.setContentText(param.text)
    				.setContentIntent(contentIntent)
    				.setWhen(System.currentTimeMillis())
    				.setSmallIcon(R.drawable.lock_m_icon)
    				.setLargeIcon(param.icon);
    		
    		Notification notification = NotificationCompatHelper.build(builder);
    		// The assignment replaces any flags the builder set, leaving only auto-cancel so a tap
    		// dismisses the notification.
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		
    		nm.notify(pushInfo.getNotifyId(), notification);

			// The id is recorded only after notify succeeds; an exception before this point leaves
			// the push eligible to be posted again.
			disableSysbarPush(context, pushInfo);
    	}catch(Exception e){
    		ErrorLogger.logError(e);
    	}
    }
	
	public static void cancelNotification(Context context, int notifyId){
		try{
		  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  nm.cancel(notifyId);
		}catch(Exception e){
    		ErrorLogger.logError(e);
    	}
	}
}
