/*
 * Drives whole flows under Robolectric: an OAuth sign-in from an About activity through
 * OAuthActivity to the Login web page and back, a PackReceiver reacting to package added and
 * removed broadcasts, and LocalActivity starting an app store only once one is registered.
 * Robolectric only records started intents, so each test takes them from the shadows and feeds
 * them into the next activity by hand. The package test relies on static GlobalDATA fields, which
 * receive reloads after every broadcast.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.pcs.oauth.OAuthActivity;
import com.baidu.pcs.oauth.OAuthSession;
import com.privatra.backup.Login;
import com.privatra.entity.GlobalDATA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void signInRedirectGivesTheAccessToken() {
		About host = Robolectric.buildActivity(About.class).setup().get();
		OAuthSession session = new OAuthSession(host);
		session.startAuth("k1");
		// OAuthActivity is built from the intent the session made the host start, and its setup
		// starts Login with the authorize URL.
		ActivityController<OAuthActivity> oauth = Robolectric.buildActivity(OAuthActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		Intent loginIntent = shadowOf(oauth.get()).getNextStartedActivity();
		String url = loginIntent.getStringExtra("url");
		assertTrue(url, url.startsWith("https://openapi.baidu.com/oauth/2.0/authorize?response_type=token&client_id=k1&"));
		assertTrue(url, url.endsWith("&redirect_uri=pcs-k1%3A%2F%2Fpcs.baidu.com%2Fconnect"));
		// Equal first and last positions mean redirect_uri appears exactly once.
		assertEquals(url, url.indexOf("redirect_uri="), url.lastIndexOf("redirect_uri="));
		Login login = Robolectric.buildActivity(Login.class, loginIntent).setup().get();
		// The WebView is looked up as the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		WebViewClient client = shadowOf(page).getWebViewClient();
		// Ordinary pages return false so the WebView goes on loading them, while the pcs-k1
		// redirect returns true.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://openapi.baidu.com/next"));
		assertTrue(client.shouldOverrideUrlLoading(page, "pcs-k1://pcs.baidu.com/connect#error=denied"));
		// The intent Login starts after the error redirect is handed back to OAuthActivity, which
		// stores no token and stays open.
		oauth.newIntent(shadowOf(login).getNextStartedActivity());
		assertNull(session.getAccessToken());
		assertFalse(oauth.get().isFinishing());

		// A redirect carrying access_token=abc finishes Login and, once delivered, sets the
		// session token and finishes OAuthActivity.
		client.shouldOverrideUrlLoading(page,
				"pcs-k1://pcs.baidu.com/connect#expires_in=2592000&access_token=abc&session_secret=x");
		assertTrue(login.isFinishing());
		oauth.newIntent(shadowOf(login).getNextStartedActivity());
		assertEquals("abc", session.getAccessToken());
		assertTrue(oauth.get().isFinishing());
	}

	/**
	 * The broadcast goes straight to a new PackReceiver with a package: data URI. The flag is then
	 * cleared and GlobalDATA is reloaded, so a later true can only come from what getMiscDATA
	 * reads back.
	 */
	void receive(String action, String packageName) {
		new PackReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
		GlobalDATA.mHasMainProgramInstalled = false;
		GlobalDATA.getInstance().getMiscDATA(app);
	}

	@Test
	public void mainProgramInstallIsRecordedAndOpened() throws Exception {
		// Another package being added leaves the first-run flag set.
		receive(Intent.ACTION_PACKAGE_ADDED, "com.other");
		assertTrue(GlobalDATA.mIsFirstRun);
		receive(Intent.ACTION_PACKAGE_ADDED, "com.privatra");
		assertTrue(GlobalDATA.mHasMainProgramInstalled);
		// LocalActivity is started only after looper work, so the test polls with peek, which does
		// not consume the intent.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(LocalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		receive(Intent.ACTION_PACKAGE_REMOVED, "com.privatra");
		assertFalse(GlobalDATA.mHasMainProgramInstalled);
	}

	@Test
	public void appStoreOpensOnlyWhenInstalled() {
		// The activity is built without setup, so no lifecycle runs; openAppStore is given the
		// application as its context.
		LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).get();
		activity.openAppStore(app, GlobalDATA.getInstance());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A launcher activity is registered for com.qihoo.appstore so the package manager can
		// resolve the store.
		ComponentName store = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.Main");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(store, launcher);
		activity.openAppStore(app, GlobalDATA.getInstance());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(store, intent.getComponent());
		assertEquals("com.privatra", intent.getStringExtra("from_out_side"));
		assertEquals(10001, intent.getIntExtra("from_out_side_start_type", 0));
		assertEquals(24, intent.getIntExtra("start_activity_index", 0));
	}
}
