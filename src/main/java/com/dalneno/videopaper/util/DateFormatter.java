/*
 * Converts between epoch milliseconds and date strings with SimpleDateFormat, using "yyyy-MM-dd"
 * unless a pattern is given; each call builds a new formatter.
 */
package com.dalneno.videopaper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nordaria.log.ErrorLogger;

public class DateFormatter {

	public static String formatDate(long milliSecond) {
		String dateFromat = null;
		// Zero or negative input gives null, so 0 never prints as 1970-01-01.
		if (milliSecond > 0) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				dateFromat = sdf.format(milliSecond);
			} catch (Exception e) {
                ErrorLogger.log(e);
			}
		}
		return dateFromat;
	}

	public static Date parseDate(String strDate) {
		String pattern = "yyyy-MM-dd";
		return parseDateWithPattern(strDate, pattern);
	}

	public static Date parseDateWithPattern(String strDate, String pattern) {
		Date rtnDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			rtnDate = sdf.parse(strDate);
			rtnDate = new Date(rtnDate.getTime());
		} catch (ParseException e) {
			rtnDate = null;
		}
		return rtnDate;
	}

}
