package de.zensanor.youdrive.android.utilities;

import android.content.Context;

/**
 * Base for utilities that work with the context they are built with.
 */
public class HasContext {

	protected Context context;

	public HasContext(Context context) {
		this.context = context;
	}

}
