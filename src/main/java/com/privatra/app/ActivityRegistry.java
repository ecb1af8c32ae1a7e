/*
 * Keeps a static list of activities that add and remove themselves. An activity that is never
 * removed stays referenced.
 */
package com.privatra.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面
 */
public class ActivityRegistry {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		// Removes only the first equal entry, so an activity added twice needs two calls.
		activities.remove(activity);
	}
}
