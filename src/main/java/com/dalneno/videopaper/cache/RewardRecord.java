package com.dalneno.videopaper.cache;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One reward gold record (fastjson bean): a reward earned by a video (id, videoId, previewUrl,
 * listDetail, encourageDetail) or a withdrawal (money, qq). time is the server's time text
 * ("yyyy-MM-dd HH:mm:ss") or a timestamp.
 */
public class RewardRecord {
    public long id;
    public String videoId;
    public String previewUrl;
    public String time;
    /** 榜单说明 */
    public String listDetail;
    /** 奖励说明 */
    public String encourageDetail;
    /** 提现金额(元) */
    public String money;
    /** 提现到的QQ号 */
    public String qq;

    /** The day of a record time, "yyyy-MM-dd"; text that is no time is shown as it is. */
    public String formatTime(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** The record time to the minute, "yyyy-MM-dd HH:mm". */
    public String getTimeText() {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time.trim());
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isDigitsOnly(time)) {
            try {
                long value = Long.parseLong(time);
                // ten digits are seconds, longer ones milliseconds
                return new Date(value < 100000000000L ? value * 1000 : value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(time.replace('T', ' '));
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }
}
