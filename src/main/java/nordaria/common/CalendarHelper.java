/*
 * Checks whether a calendar event id still points to a live event in the system calendar provider.
 */
package nordaria.common;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import nordaria.log.ErrorLogger;

/**
 * Description: 系统日历中的提醒事件
 */
public class CalendarHelper {

    /**
     * @return 日历中是否还有这个事件(未删除); 无权限或id无效时为false
     */
    public static boolean hasEvent(Context context, long eventId) {
        // Ids of 0 or below, or a missing READ_CALENDAR permission, return false without querying.
        if (eventId <= 0 || !PermissionUtil.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            return false;
        }
        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            cursor = context.getContentResolver().query(uri, new String[]{CalendarContract.Events._ID,
                    CalendarContract.Events.DELETED}, null, null, null);
            // Index 1 is the DELETED column of the projection; the event counts only if a row
            // exists and DELETED is 0.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(1) == 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
