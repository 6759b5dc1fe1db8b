/*
 * Hands out SimpleDateFormat instances for display patterns read from string resources and for the
 * fixed yyyy-MM-dd API pattern. Each call builds a new instance, so callers never share a
 * formatter, since SimpleDateFormat keeps mutable state.
 */
package de.zensanor.android.utils.date;

import android.content.Context;

import de.zensanor.youdrive.android.R;

import java.text.SimpleDateFormat;

public class DateFactory {

	public static SimpleDateFormat getDefaultDateFormat(Context context) {
		return new SimpleDateFormat(context.getString(R.string.default_date_format));
	}
	public static SimpleDateFormat getDefaultShortDateFormat(Context context) {
		return new SimpleDateFormat(context.getString(R.string.default_date_format_short));
	}

	public static SimpleDateFormat getAPIDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	public static SimpleDateFormat getDefaultTimeFormat(Context context) {
		return new SimpleDateFormat(context.getString(R.string.default_time_format));
	}

	public static SimpleDateFormat getDefaultDateTimeFormat(Context context) {
		// Joins the date and time patterns with one space, matching text built as date plus a
		// space plus time.
		return new SimpleDateFormat(context.getString(R.string.default_date_format) +" "+ context.getString(R.string.default_time_format));
	}
}
