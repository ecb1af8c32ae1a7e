/*
 * Writes info-level messages to the Android log under one tag.
 */
package com.privatra.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "privatra";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
