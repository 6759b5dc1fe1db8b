/*
 * Creates short toasts centered on screen from plain text or a string resource. The toasts are
 * returned unshown, which is why the lint warning is suppressed, so the caller must call show().
 */
package de.zensanor.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastFactory {
	
	@SuppressLint("ShowToast")
	public static Toast makeCenterToast(Context context, String text) {
		Toast notification = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		notification.setGravity(Gravity.CENTER, 0, 0);
		return notification;
	}
	@SuppressLint("ShowToast")
	public static Toast makeCenterToast(Context context, int resourceId) {
		Toast notification = Toast.makeText(context, context.getText(resourceId).toString(), Toast.LENGTH_SHORT);
		notification.setGravity(Gravity.CENTER, 0, 0);
		return notification;
	}
}
