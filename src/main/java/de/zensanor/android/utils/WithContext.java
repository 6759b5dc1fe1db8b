package de.zensanor.android.utils;

import android.content.Context;

/**
 * Base for classes that work with the context they are built with.
 */
public class WithContext {

	protected Context context;

	public WithContext(Context context) {
		this.context = context;
	}

}
