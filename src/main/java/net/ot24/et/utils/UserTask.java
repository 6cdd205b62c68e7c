package net.ot24.et.utils;

import android.os.AsyncTask;

/**
 * A background task over untyped values: doInBackground runs on a worker thread, onPreExecute and
 * onPostExecute on the main thread.
 */
public abstract class UserTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Starts the task without parameters: doInBackground gets an empty Void[], so subclasses may
	 * take it as their Void... parameters.
	 */
	public UserTask execute() {
		execute((Object[]) new Void[0]);
		return this;
	}
}
