/*
 * Dialog click listener that does nothing, so the pressed button only closes the dialog.
 */
package de.zensanor.android.utils;

import android.content.DialogInterface;

public class DoNothingOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing intentionally

	}

}
