/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which can't be had here. It sends
 * nothing anywhere: it only logs the page that resumes or pauses.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}
}
