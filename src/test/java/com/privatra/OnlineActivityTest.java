/*
 * Robolectric tests of the web store screen: each tab loads a store URL with the user parameter
 * and a client header, outside links go to the browser, load errors show a bundled page, a sign-in
 * through the bridge takes effect on resume, and back goes to the first tab and then to the shelf.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.privatra.entity.GlobalDATA;
import com.privatra.web.JSHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {
	static final String STORE = "http://localhost:8080/store/";

	ActivityController<OnlineActivity> controller;

	OnlineActivity start(String extra, Object value) {
		Intent intent = new Intent();
		// The casts pick putExtra's int or boolean overload, so the extra is stored with that
		// type.
		if (value instanceof Integer) intent.putExtra(extra, (Integer) value);
		if (value instanceof Boolean) intent.putExtra(extra, (Boolean) value);
		controller = Robolectric.buildActivity(OnlineActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	/**
	 * Runs 300 ms of main-looper time so that posted page loads happen before the checks.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static String loaded(OnlineActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	static void tap(OnlineActivity activity, int tab) {
		GridView grid = (GridView) activity.findViewById(R.id.bottom_tab);
		grid.performItemClick(grid.getChildAt(tab), tab, tab);
	}

	static void assertBackOnShelf(OnlineActivity activity) {
		assertEquals(LocalActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadsTabsWithUserParameterAndClientHeader() {
		OnlineActivity activity = start("curid", 0);
		// Nobody is signed in yet, so P30 is empty; the uuid header carries GlobalDATA.mClientId.
		assertEquals(STORE + "recommend?P30=", loaded(activity));
		assertEquals(GlobalDATA.mClientId, shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("uuid"));
		// a link to another host opens in the browser, not in the page with the header and bridge
		shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://example.com/");
		assertEquals(STORE + "recommend?P30=", loaded(activity));
		assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

		tap(activity, 2);
		assertEquals(STORE + "category?P30=", loaded(activity));
		// nobody signed in: the user centre falls back to the sign-in page
		tap(activity, 3);
		assertEquals(STORE + "login", loaded(activity));

		// A failed load swaps in the bundled error page after idling, and back from there leaves
		// for the shelf.
		shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "", "");
		idle();
		assertEquals("file:///android_asset/web/error.html", loaded(activity));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackOnShelf(activity);
	}

	@Test
	public void signInThroughTheBridgeReloadsWithTheUserOnResume() {
		OnlineActivity activity = start("curid", 1);
		assertEquals(STORE + "rank?P30=", loaded(activity));
		// The bridge saves the name, and the pause and resume reload the current tab with it.
		new JSHandler(activity).login("bob");
		controller.pause().resume();
		idle();
		assertEquals(STORE + "rank?P30=bob", loaded(activity));

		// gotouser opens the user page directly, now signed in as bob.
		activity = start("gotouser", true);
		assertEquals(STORE + "user?P30=bob", loaded(activity));

		// resumed before its first page is loaded
		controller = Robolectric.buildActivity(OnlineActivity.class).create().start().resume();
		controller.pause().resume();
		idle();
		// With no extra the first tab loads, and it already carries the name saved earlier in this
		// test.
		controller.visible();
		idle();
		assertEquals(STORE + "recommend?P30=bob", loaded(controller.get()));
	}

	@Test
	public void backGoesToTheFirstTabThenToTheShelf() {
		OnlineActivity activity = start("curid", 1);
		// Back from a later tab loads the first tab's page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(STORE + "recommend?P30=", loaded(activity));
		activity.findViewById(R.id.top_back).performClick();
		assertBackOnShelf(activity);

		// Nobody is signed in here, so gotouser lands on the login page; the top title text also
		// leads back to the shelf.
		activity = start("gotouser", true);
		assertEquals(STORE + "login", loaded(activity));
		activity.findViewById(R.id.top_text1).performClick();
		assertBackOnShelf(activity);
	}
}
