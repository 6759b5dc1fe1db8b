package de.zensanor.android.utils;

import android.os.AsyncTask;

/**
 * Base of the account tasks: an AsyncTask run with execute(params).
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

}
