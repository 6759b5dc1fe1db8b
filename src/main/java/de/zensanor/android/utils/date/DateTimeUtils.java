/*
 * Parses date and time text from edit fields and from remote yyyy-MM-dd and HH:mm strings, formats
 * dates for display and for remote calls, and compares dates and ranges. The constructor builds
 * formats once from the context's resources for use by the instance methods. The static methods
 * build their own SimpleDateFormat on each call. Parse helpers log failures instead of throwing:
 * the Calendar variants return the current time and the Date variants return null.
 */
package de.zensanor.android.utils.date;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;

import de.zensanor.youdrive.android.greendao.LearnerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Helper methods for parsing, formatting and comparing dates and times.
 */
public class DateTimeUtils {

	public static final String TAG = "DateAndTimeUtils";
	protected Context context;
	protected SimpleDateFormat dateFormat;
	protected SimpleDateFormat dateTimeFormat;

	public DateTimeUtils(Context context) {
		this.context = context;
		dateFormat = DateFactory.getDefaultDateFormat(context);
		dateTimeFormat = DateFactory.getDefaultDateTimeFormat(context);
	}

	public Calendar calendarFromDateEditText(EditText text) {
		Calendar cal = Calendar.getInstance();
		// Builds a fresh local format that shadows the field; text that fails to parse leaves cal
		// at the current time.
		SimpleDateFormat dateFormat = DateFactory.getDefaultDateFormat(context);

		try {

			Date date = dateFormat.parse(text.getText().toString());
			cal.setTime(date);

		} catch (ParseException e) {
			Log.e(TAG, text.getText().toString()
					+ " is not a parsable date/time");
		}

		return cal;
	}

	public Calendar calendarFromDateEditText(EditText textDate,
			EditText textTime) {
		Calendar cal = Calendar.getInstance();

		try {
			// Joined with one space to fit the date-plus-time pattern of dateTimeFormat; if
			// parsing fails, the current time is returned.
			String dateTimeString = textDate.getText().toString() + " "
					+ textTime.getText().toString();

			Log.i(TAG, "calendarFromDateEditText: " + dateTimeString);
			Date dateTime = dateTimeFormat
					.parse(dateTimeString);
			cal.setTime(dateTime);

		} catch (ParseException e) {
			Log.e(TAG, textDate.getText().toString()
					+ " is not a parsable date/time");
		}

		return cal;
	}

	public Date DateFromRemoteDateTimeString(String textDate, String textTime) {
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Date outputDate = null;
		try {
			String dateTimeString = textDate + " " + textTime;
			Log.i(TAG, "calendarFromDateEditText: " + dateTimeString);
			Date inputDate = input.parse(dateTimeString);
			// Formatting to dd.MM.yyyy HH:mm and parsing back gives the same local minute as
			// inputDate, for example 14:30:00 on that day; null means the input did not parse.
			outputDate = output.parse(output.format(inputDate));
		} catch (ParseException e) {
			Log.e(TAG, textDate + " is not a parsable date/time");
		}

		return outputDate;
	}

	public static Date dateFromRemoteTimeString(String textTime) {
		SimpleDateFormat input = new SimpleDateFormat("HH:mm");
		SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Date outputDate = null;
		try {
			// Only hours and minutes are parsed, so the date part is the epoch day in the default
			// time zone.
			Date inputDate = input.parse(textTime);
			outputDate = output.parse(output.format(inputDate));
		} catch (ParseException e) {
			Log.e(TAG, textTime + " is not a parsable date/time");
		}

		return outputDate;
	}

	public static Calendar getCalendarForDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static Date dateFromRemoteDateString(String textDate) {
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy");
		Date outputDate = null;
		try {
			Log.i(TAG, "dateFromRemoteDateString: " +textDate );

			// Parses to midnight local time of that day; returns null on failure.
			Date inputDate = input.parse(textDate);
			outputDate = output.parse(output.format(inputDate));
		} catch (ParseException e) {
			Log.e(TAG, textDate + " is not a parsable date/time");
		}

		return outputDate;
	}

	public static String formatDateToTimeString(Date date) {

		// HH gives 24-hour time, for example 14:05.
		return String.valueOf(android.text.format.DateFormat.format(
				"HH:mm", date));

	}

	public static String formatDateToDateString(Date date) {

		return String.valueOf(android.text.format.DateFormat.format(
				"dd.MM.yyyy", date));

	}

	public static Date getDateFromContactDateString(String dateString) {

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyy");
		Date date = null;
		try {
			// Returns null when the text does not parse.
			date = format.parse(dateString);
		} catch (ParseException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Creates a string with remote date time format, using UTC as time zone.
	 * @param date
	 *            Date to be formatted
	 * @return Formatted date time string in UTC
	 */
	public static String getRemoteDateStringFromDate(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZZ");
		// UTC combined with the Z pattern gives an offset of +0000, for example ...T13:45:00+0000.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(date);
	}

	public static String getRemoteDateStringFromDate(Date date, String format) {
		// Unlike the overload above, this formats in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

		return simpleDateFormat.format(date);
	}

	public static Date changeDate(Date date, int dateComponent, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// dateComponent is a Calendar field such as Calendar.DAY_OF_MONTH. A negative amount moves
		// the date back, and overflow carries into larger fields; for example, adding one day to
		// the 31st lands in the next month.
		cal.add(dateComponent, amount);
		return cal.getTime();
	}

	/**
	 * Compares each entry's theory expiration date with the first entry's; a null against a
	 * non-null date counts as different. Expects a non-empty list, since get(0) throws otherwise,
	 * and a single entry gives false.
	 */
	public static boolean hasDifferentExpirationDates(
			List<LearnerInfo> learnerInfos) {
		boolean result = true;
		LearnerInfo learnerInfo = learnerInfos.get(0);
		for (LearnerInfo currentLearnerInfo : learnerInfos) {
			if (learnerInfo.getTheoryExpirationDate() == null
					&& currentLearnerInfo.getTheoryExpirationDate() == null) {
				continue; // both dates are null
			}
			if (learnerInfo.getTheoryExpirationDate() == null
					|| currentLearnerInfo.getTheoryExpirationDate() == null) {
				return result;
			}
			if (!learnerInfo.getTheoryExpirationDate().equals(
					currentLearnerInfo.getTheoryExpirationDate())) {
				return result;
			}
		}
		result = false; // no difference found
		return result;
	}

	public static boolean isOlderThanNow(Date date) {
		final Date now = new Date();
		// True only for instants strictly before now, at millisecond precision.
		long diff = date.getTime() - now.getTime();
		return diff < 0;

	}

	public static long getDurationInMinutes(Date from, Date to) {
		long milliSecondsInAMinute = 1000 * 60;
		long diff = to.getTime() - from.getTime();
		// Integer division truncates toward zero; for example, 90 seconds gives 1 and -90 seconds
		// gives -1.
		diff = diff / (milliSecondsInAMinute);
		return diff;
	}

	public static boolean isLessThanAMonthInFuture(Date date) {
		final Date now = new Date();
		long diff = date.getTime() - now.getTime();
		long milliSecondsInADay = 1000 * 60 * 60 * 24;
		// Counts whole days, truncated. For example, 12 hours ahead gives 0 and so false, 30.5
		// days gives 30 and so true, and any past date gives false.
		diff = diff / (milliSecondsInADay);
		return diff > 0 && diff <= 30;

	}

	// assuming dd.MM.yyyy date format
	public static boolean isSameDay(Date date1, Date date2) {
		// True for the same calendar day in the default time zone, whatever the time of day.
		return isSameDate(date1, date2, "dd.MM.yyyy");
	}

	public static boolean isSameDate(Date date1, Date date2, String format) {
		// Compares equality at the granularity of the pattern; for example, "MM.yyyy" treats any
		// two dates in one month as equal.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String s1 = simpleDateFormat.format(date1);
		String s2 = simpleDateFormat.format(date2);

		return s1.equals(s2);
	}

	/**
	 * For example, 10:00-12:00 and 11:00-13:00 overlap because toDate1 12:00 lies between 11:00
	 * and 13:00. With "dd.MM.yyyy", two ranges that start on the same day overlap even if their
	 * times differ.
	 */
	public static boolean hasOverlap(Date fromDate1, Date toDate1,
			Date fromDate2, Date toDate2, String format) {

		// True when fromDate1 or toDate1 lies strictly between fromDate2 and toDate2, when the first
		// range contains the second, or when the two starts or the two ends format equally.
		return (fromDate1.before(toDate2) && fromDate1.after(fromDate2))
				|| (toDate1.after(fromDate2) && toDate1.before(toDate2))
				|| (fromDate1.before(fromDate2) && toDate1.after(toDate2))
				|| isSameDate(fromDate1, fromDate2, format)
				|| isSameDate(toDate1, toDate2, format);

	}
}
