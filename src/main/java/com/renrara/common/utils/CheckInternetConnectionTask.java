package com.renrara.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A task (class which extends AsyncTask) for checking internet connection.
 * 
 * Implement {@link #onInternetChecked(boolean)} to customize the behavior after online check, then call .execute().
 * 
 *         <p>
 *         Example usage:
 * 
 * 
 * <code>
 * <p style="text-indent: 0.5in">
 *  CheckInternetConnectionTask task = new CheckInternetConnectionTask(MyActivity.this) {
 *	 <p style="text-indent: 1in">
 *	@Override
 *	public void onInternetChecked(boolean res) {
 * 	    if (res) {
 *		   Log.i(TAG, "Online!");
 *	    }
 *      else { 
 *          // Now alert user that it has no internet connection
 *      }
 *    }
 *  };
 *  task.execute();
 *  <p style="text-indent: 0.5in">
 * </code>
 * 
 * <p>
 * </p>
 */
public abstract class CheckInternetConnectionTask extends AsyncTask<Void, Void, Boolean> {
	private static final String LOG_TAG = CheckInternetConnectionTask.class.getName();

	private Context context;

	public CheckInternetConnectionTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		boolean res = false;

		try {
			if (isInternetAvailable(this.context)) {
				Log.i(this.getClass().getName(), "Internet is available.");
				res = true;
			} else {
				Log.w(this.getClass().getName(), "Internet is NOT available.");
			}
		} catch (Exception e) {
			// Any failure during the check is reported as offline.
			Log.e(LOG_TAG, "Exception occur when check internet connection", e);
		}

		return res;
	}

	@Override
	protected void onPostExecute(Boolean res) {
		// Runs on the UI thread, so implementations may update views.
		this.onInternetChecked(res);
	}

	/**
	 * Called when the task finish a check.
	 * 
	 * @param res result of the task. 
	 */
	public abstract void onInternetChecked(boolean res);

	// ///////UTIL METHODS
	private static boolean isInternetAvailable(Context context) {
		// Checks for an active network first, so no HTTP request is made without one.
		if (isNetworkAvailable(context)) {
			try {
				// This endpoint answers 204 with an empty body. A redirecting or intercepting
				// network gives another response, which counts as offline.
				HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
				httpURLConnection.setRequestProperty("User-Agent", "Android");
				httpURLConnection.setRequestProperty("Connection", "close");
				// Connecting and waiting for the response are each bounded at 1.5 seconds.
				httpURLConnection.setConnectTimeout(1500);
				httpURLConnection.setReadTimeout(1500);
				httpURLConnection.connect();

				boolean internetAvailable = (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && httpURLConnection.getContentLength() == 0);
				httpURLConnection.disconnect();
				return internetAvailable;
			} catch (IOException e) {
				Log.e(LOG_TAG, "Error checking internet connection", e);
			}
		} else {
			Log.w(LOG_TAG, "No network available!");
		}
		return false;
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A non-null active network only means a network is attached, not that it reaches the
		// internet.
		return connectivityManager.getActiveNetworkInfo() != null;
	}
}
