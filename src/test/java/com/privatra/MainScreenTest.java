/*
 * Robolectric tests of the main tabbed screen: it opens on the bookshelf tab with FileList
 * embedded, asks before exiting, hands the user tab off to OnlineActivity, and maps each menu item
 * to its screen.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Idling half a second of main-looper time lets delayed work posted during setup run before
	 * the activity is checked.
	 */
	static LocalActivity start(Intent intent) {
		ActivityController<LocalActivity> controller = Robolectric.buildActivity(LocalActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return controller.get();
	}

	@Test
	public void startsOnTheBookshelfAndAsksBeforeExit() {
		LocalActivity activity = start(null);
		assertEquals(0, activity.currentIndex);
		assertEquals("书架", ((TextView) activity.findViewById(R.id.top_text2)).getText().toString());
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof FileList);
		// A second instance checks that the animated tab switch also ends with FileList as the
		// embedded activity.
		LocalActivity animated = Robolectric.buildActivity(LocalActivity.class).setup().get();
		animated.switchTab(0, true);
		assertTrue(animated.getLocalActivityManager().getCurrentActivity() instanceof FileList);

		// Back shows a confirm dialog, and its positive button finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startsOnTheUserTabFromCuridAndMenuItemsOpenTheirScreens() {
		// curid 2 selects the user tab, which starts OnlineActivity with gotouser set and finishes
		// this screen.
		LocalActivity activity = start(new Intent().putExtra("curid", 2));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(OnlineActivity.class.getName(), store.getComponent().getClassName());
		assertTrue(store.getBooleanExtra("gotouser", false));
		assertTrue(activity.isFinishing());

		activity = start(null);
		// Menu item ids 0 to 4 open these screens, in this order.
		Class<?>[] screens = { FileList.class, Setting.class, Advice.class, DownloadList.class, About.class };
		for (int i = 0; i < screens.length; i++) {
			activity.onOptionsItemSelected(new RoboMenuItem(i));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
