/*
 * Shows cursor columns that hold millisecond timestamps as formatted text in the TextViews whose
 * ids were registered. setViewValue returns true for registered ids, so the adapter skips its own
 * binding for them. For every other view it returns false, and the adapter binds that view itself.
 * A timestamp of 0 shows as empty text.
 */
package de.zensanor.android.utils.date;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ViewBinder that formats columns stored as timestamps into date strings
 * for the target text views.
 */
public class DateViewBinder implements SimpleCursorAdapter.ViewBinder {
	private List<Integer> mTargetViewIds;
	private SimpleDateFormat mFormat;

	public DateViewBinder(SimpleDateFormat format, int[] targetViewIds) {
		this.mFormat = format;
		setBinding(targetViewIds);
	}

	public void setBinding(int[] from) {
		// Replaces the earlier ids instead of adding to them.
		this.mTargetViewIds = new ArrayList<Integer>();

		for (int i = 0; i < from.length; i++) {
			mTargetViewIds.add(from[i]);
		}
	}

	public void setFormat(SimpleDateFormat format) {
		this.mFormat = format;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		final int id = view.getId();

		boolean result = false;

		if (mTargetViewIds.contains(id)) {
			String value = getLongFieldAsDateString(mFormat, cursor, columnIndex);

			// A registered id on a view that is not a TextView throws IllegalStateException.
			if (!(view instanceof TextView)) {
				throw new IllegalStateException(view.getClass().getName()
						+ " is not a view that can be bound by this view binder ("
						+ DateViewBinder.class.getSimpleName() + ")");
			}

			if (!TextUtils.isEmpty(value)) {
				setViewText((TextView) view, value);
			} else {
				setViewText((TextView) view, "");
			}

			result = true;
		}

		return result;
	}

	private void setViewText(TextView view, String value) {
		view.setText(value);
	}

	public static String getLongFieldAsDateString(SimpleDateFormat format,
			Cursor cursor, int columnIndex) {
		
		// Reads the column as milliseconds since the epoch; a value of 0 yields an empty string.
		long data = cursor.getLong(columnIndex);
		String result = ""; //$NON-NLS-1$

		if (data != 0) {
			Date date = new Date(data);
			result = format.format(date);
		}

		return result;
	}
	
	public static String getLongFieldAsTimeString(SimpleDateFormat format,
			Cursor cursor, int columnIndex) {
		
		// Does the same conversion as the date variant; the pattern of the given format decides
		// whether a time is shown.
		long data = cursor.getLong(columnIndex);
		String result = ""; //$NON-NLS-1$

		if (data != 0) {
			Date date = new Date(data);
			result = format.format(date);
		}

		return result;
	}
}
