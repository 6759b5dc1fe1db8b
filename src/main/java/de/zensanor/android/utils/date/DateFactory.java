package de.zensanor.android.utils.date;

import android.content.Context;

import de.zensanor.youdrive.android.R;

import java.text.SimpleDateFormat;

/**
 * Each call returns a new SimpleDateFormat, since instances are not thread-safe. Patterns come
 * from string resources.
 */
public class DateFactory {

	public static SimpleDateFormat getDefaultDateFormat(Context context) {
		SimpleDateFormat dateFormat =	new SimpleDateFormat(context.getString(R.string.default_date_format));
		return dateFormat;
	}
	public static SimpleDateFormat getDefaultShortDateFormat(Context context) {
		SimpleDateFormat dateFormat =	new SimpleDateFormat(context.getString(R.string.default_date_format_short));
		return dateFormat;
	}

	public static SimpleDateFormat getAPIDateFormat() {
		// Fixed pattern for API dates that does not depend on resources.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat;
	}

	public static SimpleDateFormat getDefaultTimeFormat(Context context) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.default_time_format));
		return dateFormat;
	}

	public static SimpleDateFormat getDefaultDateTimeFormat(Context context) {
		// Date and time patterns joined by one space. Any text parsed with this format must use
		// the same separator.
		SimpleDateFormat dateFormat =	new SimpleDateFormat(context.getString(R.string.default_date_format) +" "+ context.getString(R.string.default_time_format));
		return dateFormat;
	}
}
