package de.zensanor.youdrive.android.utilities;

import android.content.Context;

import de.zensanor.android.utils.WithContext;

/**
 * The utilities' name for WithContext: holds the context it is built with.
 */
public class HasContext extends WithContext {

	public HasContext(Context context) {
		super(context);
	}

}
