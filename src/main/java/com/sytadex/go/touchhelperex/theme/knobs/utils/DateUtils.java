/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern, in the default locale and
 * time zone.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

import com.sytadex.go.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 格式化时间
	 * 
	 * @param longTime
	 * @param dateFormatStyle
	 * @return
	 */
	public static String formatDate(long longTime, String dateFormatStyle) {
		// Stays empty when the pattern is null or invalid, since the exception is only logged.
		String dateStr = "";
		try {
			Date date = new Date(longTime);

			SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStyle);
			dateStr = sdf.format(date);
		} catch (Exception e) {
			LogUtils.logException("DateFomater", e);
		}

		return dateStr;
	}
}
