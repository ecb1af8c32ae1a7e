/*
 * Robolectric tests of the settings screens: the version check against a local FeedbackService,
 * signing out from the account row, the font and text size the reader uses until a reset, and
 * downloading a listed font with progress and cancel; any server a test starts is stopped after
 * it.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDao;
import com.privatra.util.FileHelper;
import com.sun.net.httpserver.HttpServer;

import feedback.FeedbackService;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	HttpServer server;
	/**
	 * A latch of zero lets the download handler's await pass at once; a test swaps in a latch of
	 * one to stall a download midway.
	 */
	CountDownLatch gate = new CountDownLatch(0);

	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	static Setting setting() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/**
	 * Calls the row's click listener directly and drains the main looper, so dialogs, toasts and
	 * started screens are in place.
	 */
	static void click(Setting setting, String key) {
		Preference row = setting.findPreference(key);
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** @return what the version check shows: the new version's dialog or a toast */
	String checkVersion(String newest, boolean mandatory) throws Exception {
		// A null newest starts no service, so the check fails; otherwise the service reports
		// newest and the mandatory flag.
		if (newest != null) server = FeedbackService.start(8642, newest, mandatory, File.createTempFile("advice", ".log"));
		click(setting(), "checkNewVersion");
		// The result is whichever appears first: a dialog for a newer version, or a toast
		// otherwise.
		Wait.until(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null ? shadowOf(dialog).getMessage().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newerVersionIsShown() throws Exception {
		assertEquals("最新版本：9.9", checkVersion("9.9", false));
		assertFalse(GlobalDATA.mMandatoryUpdate);
	}

	@Test
	public void sameVersionIsTheNewest() throws Exception {
		assertEquals("当前已是最新版本", checkVersion("1.0", false));
	}

	@Test
	public void mandatoryUpdateIsSaved() throws Exception {
		assertEquals("最新版本：1.10", checkVersion("1.10", true));
		// Clearing the static and reloading the saved misc data shows that the mandatory flag was
		// stored, not only set in memory.
		GlobalDATA.mMandatoryUpdate = false;
		GlobalDATA.getInstance().getMiscDATA(RuntimeEnvironment.getApplication());
		assertTrue(GlobalDATA.mMandatoryUpdate);
	}

	@Test
	public void failedCheckSaysSo() throws Exception {
		assertEquals("检查新版本失败，请稍后重试", checkVersion(null, false));
	}

	@Test
	public void accountRowSignsOutOrOpensTheUserCentre() {
		GlobalDATA data = GlobalDATA.getInstance();
		data.getDATA(RuntimeEnvironment.getApplication());
		data.userEntity.Name = "bob";
		data.saveDATA(RuntimeEnvironment.getApplication());
		Setting setting = setting();
		Preference row = setting.findPreference("loginButton");
		assertEquals("当前账号：bob", row.getSummary().toString());
		// Clicking while signed in asks for confirmation; its positive button signs out, relabels
		// the row and clears the stored name.
		click(setting, "loginButton");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录", row.getTitle().toString());
		data.getDATA(setting);
		assertNull(data.userEntity.Name);

		// Once signed out, the same row opens the user centre page instead.
		click(setting, "loginButton");
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(OnlineActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("gotouser", false));
	}

	static Setting_FontType fontType() {
		// fontDir is set before the screen is built because the font list is filled from it on
		// creation.
		Setting_FontType.fontDir = new FileHelper().getRootPath() + "fonts/";
		return Robolectric.buildActivity(Setting_FontType.class).setup().get();
	}

	/**
	 * Clicks a row, then binds a fresh view so it reflects the state after the click.
	 */
	static View row(Setting_FontType activity, int position) {
		ListView list = activity.fontList;
		View view = list.getAdapter().getView(position, null, list);
		list.performItemClick(view, position, position);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void chosenFontAndTextSizeAreUsedByTheReaderUntilReset() throws Exception {
		File blocked = new File(new FileHelper().createDir("cache"), "blocked");
		Files.write(blocked.toPath(), new byte[0]);
		// blocked is a plain file, so no folder can exist below it, and the list still holds its
		// one built-in row.
		Setting_FontType.fontDir = blocked.getPath() + "/";
		assertEquals(1, Robolectric.buildActivity(Setting_FontType.class).setup().get().fontList.getCount());
		File font = new File(new FileHelper().createDir("fonts"), "楷体.ttf");
		Files.write(font.toPath(), new byte[] { 0 });
		Setting_FontType fontType = fontType();
		assertEquals(2, fontType.fontList.getCount());
		// Row 0 is the built-in font and row 1 the file, shown without its extension and marked as
		// chosen, while row 0's mark is hidden.
		View chosen = row(fontType, 1);
		assertEquals("楷体", ((TextView) chosen.findViewById(R.id.fontname)).getText().toString());
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.fontselect).getVisibility());
		assertEquals(View.INVISIBLE, fontType.fontList.getAdapter().getView(0, null, null).findViewById(R.id.fontselect).getVisibility());

		Setting_Text text = Robolectric.buildActivity(Setting_Text.class).setup().get();
		((ListPreference) text.findPreference("textSize")).setValue("26");
		BookDao books = BookDao.getInstance(RuntimeEnvironment.getApplication());
		int chapter = books.getChapters(books.importBook(BooksTest.book("", "书.txt", "第1章\n正文\n"))).get(0).Id;
		// The text size was set to 26 before the reader opens this freshly imported chapter, so
		// the reader uses that size and the chosen font file.
		Intent read = new Intent().putExtra("chapterid", chapter);
		TextView page = Robolectric.buildActivity(ReadActivity.class, read).setup().get().textView;
		assertEquals(26f, page.getTextSize(), 0.01);
		assertEquals(font.getName(), shadowOf(page.getTypeface()).getFontDescription().getFamilyName());

		// A reset restores the default font and the reader's text size of 18.
		click(setting(), "resetDefault");
		assertEquals("已恢复默认设置", ShadowToast.getTextOfLatestToast());
		assertEquals(ReadSettingEntity.DEFAULT_FONT, new ReadSettingEntity(text).getFontType());
		assertEquals(18f, Robolectric.buildActivity(ReadActivity.class, read).setup().get().textView.getTextSize(), 0.01);
	}

	@Test
	public void listedFontDownloadsWithProgressAndCancelLeavesNoFile() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Declares 100000 bytes but sends 10000, waits on gate, then sends the rest; if that
		// throws, as when the app has dropped the connection, the exchange is still closed.
		server.createContext("/fonts", exchange -> {
			byte[] body = new byte[100000];
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, 10000);
			out.flush();
			try {
				gate.await();
				out.write(body, 10000, body.length - 10000);
			} catch (Exception e) {
			}
			exchange.close();
		});
		server.start();
		Setting_FontType.fontNames = new String[] { "a.ttf" };
		Setting_FontType.fontDirs = new String[] { "http://localhost:" + server.getAddress().getPort() + "/fonts" };
		Setting_FontType fontType = fontType();
		File done = new File(Setting_FontType.fontDir, "a.ttf");
		assertEquals("a （点击下载，3.8M）", ((TextView) row(fontType, 1).findViewById(R.id.fontname)).getText().toString());
		// Progress max comes out as the declared length, 100000, and the finished file joins the
		// list as row 1.
		Wait.until(() -> done.exists() && !Setting_FontType.downloadDialog.isShowing());
		assertEquals(100000, Setting_FontType.downloadProgress.getProgress());
		assertEquals(100000, Setting_FontType.downloadProgress.getMax());
		assertEquals(2, fontType.fontList.getCount());

		done.delete();
		// With a closed gate the server stops after 10000 bytes, so the cancel lands mid-download.
		gate = new CountDownLatch(1);
		fontType.loadFontFiles(Setting_FontType.fontDir);
		row(fontType, 1);
		Wait.until(() -> Setting_FontType.downloadProgress.getProgress() > 0);
		((AlertDialog) Setting_FontType.downloadDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the gate lets the handler finish; the partial .download file is then removed,
		// and no font file is left.
		gate.countDown();
		Wait.until(() -> !new File(Setting_FontType.fontDir, "a.ttf.download").exists());
		assertFalse(done.exists());
		// The static download lists are emptied so later font screens in this run list no
		// downloads.
		Setting_FontType.fontNames = new String[0];
		Setting_FontType.fontDirs = new String[0];
	}
}
