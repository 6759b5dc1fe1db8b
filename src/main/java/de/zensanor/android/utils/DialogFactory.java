/*
 * Builds AlertDialogs for confirmations, plain alerts, a disclaimer and a pick-from-list choice,
 * and returns them unshown, so the caller decides when to call show(). Each method configures an
 * AlertDialog.Builder and ends with create(). The short confirmation overload delegates to the
 * full one, using the yes and no string resources as labels and no title. The disclaimer dialog
 * brings its own listeners: it writes a flag into the given SharedPreferences or finishes the
 * given activity.
 */
package de.zensanor.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import de.zensanor.youdrive.android.R;

import java.util.ArrayList;

public class DialogFactory {

	public static AlertDialog buildConfirmationDialog(Context context,
			String message, DialogInterface.OnClickListener handleYes,
			DialogInterface.OnClickListener handleNo) {

		// Passes null as title and takes the button labels from the yes and no string resources.
		return buildConfirmationDialog(context, message, null,
				context.getString(R.string.yes), context.getString(R.string.no),
				handleYes, handleNo);
	}

	public static AlertDialog buildConfirmationDialog(Context context,
			String message, String title, String buttonPositiveTitle,
			String buttonNegativeTitle, DialogInterface.OnClickListener handleYes,
			DialogInterface.OnClickListener handleNo) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the back button does nothing and the user must press one of the two
		// buttons; a null listener still lets its button dismiss the dialog.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonPositiveTitle,
						handleYes)
				.setNegativeButton(buttonNegativeTitle,
						handleNo).setTitle(title);
		return builder.create();
	}

	public static AlertDialog buildAlertDialog(Context context, String message) {

		// The theme id gives the light holo dialog look. The dialog has no buttons but is
		// cancelable, so the user leaves it with the back button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
		builder.setMessage(message).setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_alert);
		return builder.create();
	}

	/**
	 * Stores the accepted flag under preferencesTag when confirmed; finishes
	 * the activity when rejected or cancelled.
	 */
	public static AlertDialog buildDisclaimerDialog(Context context,
			String message, String title, final String preferencesTag,
			final SharedPreferences prefs, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
		builder.setTitle(title)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// apply() stores the accepted flag in the background without
								// blocking the UI thread.
								SharedPreferences.Editor edit = prefs.edit();
								edit.putBoolean(preferencesTag, true);
								edit.apply();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Both Cancel and back finish the host activity; the dialog is
								// cancelable by default, so back reaches onCancel below.
								activity.finish();
							}
						})
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								activity.finish();
							}
						});

		// The message goes into a custom TextView instead of setMessage so that web addresses
		// become tappable links, and the ScrollView keeps long text readable.
		TextView tv = new TextView(context);
		tv.setAutoLinkMask(Linkify.WEB_URLS);
		tv.setText(message);

		ScrollView sv = new ScrollView(context);
		sv.addView(tv);
		builder.setView(sv);

		return builder.create();
	}

	public static AlertDialog buildListDialog(Context context,
			ArrayList<String> entries, DialogInterface.OnClickListener clickListener,
			String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));

		builder.setTitle(title);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, entries);

		// Tapping an entry calls clickListener with that entry's index in entries as which, and
		// dismisses the dialog.
		builder.setAdapter(arrayAdapter, clickListener);


		return builder.create();
	}
}
