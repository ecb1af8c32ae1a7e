/*
 * Launches the app whose package is com.privatra, but only if it has a launch intent.
 */
package com.privatra;

import android.content.Context;
import android.content.Intent;

/**
 * 主程序安装后打开它
 */
public class PackageAddedTask implements Runnable {
	PackReceiver receiver;
	Context context;

	public PackageAddedTask(PackReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	public void run() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.privatra");
		if (intent != null) {
			// NEW_TASK is required to start an activity from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
