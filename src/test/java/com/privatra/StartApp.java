/*
 * Runs the launch path once and prints the component the launcher intent names, the title, the tab
 * names with the embedded activity, and the options menu titles.
 */
package com.privatra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The start command, not a test: starts the app as the launcher would, under Robolectric (its
 * host here), and prints what the main screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// The launch intent comes from the installed package's launcher entry, so the printed
		// class is the one the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.privatra");
		LocalActivity activity = Robolectric.buildActivity(LocalActivity.class, launch).setup().get();
		// Half a second of looper time lets the first tab attach before the current activity is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		RoboMenu menu = new RoboMenu(activity);
		// The menu is built into a RoboMenu by calling onCreateOptionsMenu directly.
		activity.onCreateOptionsMenu(menu);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			items.append(i == 0 ? "" : " | ").append(item.getTitle());
		}
		System.out.println("started: " + launch.getComponent().getClassName()
				+ "\ntitle: " + activity.titleView.getText()
				+ "\ntabs: " + String.join(" | ", activity.tabNames) + " (showing " + activity.tabNames[activity.currentIndex]
				+ ": " + activity.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + ")"
				+ "\nmenu: " + items);
	}
}
