/*
 * Robolectric tests of the feedback screens: sending advice to a local FeedbackService, refusing
 * empty or failed sends, listing sent advice, and the About page text in normal and single-book
 * modes.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.AdviceDao;
import com.sun.net.httpserver.HttpServer;

import feedback.FeedbackService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

	/**
	 * Fills and submits the advice form; progressDialog stays null when the form is refused before
	 * sending, so the wait only applies to a send that started and lasts until its dialog hides.
	 */
	static Advice submit(String text) throws Exception {
		Advice advice = Robolectric.buildActivity(Advice.class).setup().get();
		advice.adviceText.setText(text);
		advice.emailText.setText("reader@example.com");
		advice.findViewById(R.id.advice_submit).performClick();
		if (advice.progressDialog != null) Wait.until(() -> !advice.progressDialog.isShowing());
		return advice;
	}

	@Test
	public void sentAdviceReachesTheServiceAndShowsInMyAdvice() throws Exception {
		File log = File.createTempFile("advice", ".log");
		// The service reports version 1.0 as newest, not mandatory, and appends each advice it
		// receives to the log file as one tab-separated line; it is stopped in finally so a failed
		// assertion does not leave the port bound.
		HttpServer service = FeedbackService.start(8642, "1.0", false, log);
		try {
			for (String text : new String[] { "字太小", "希望加书签" }) {
				Advice advice = submit(text);
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Idling runs the work the click posted, and after that the advice screen has
				// finished.
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(advice.isFinishing());
			}
		} finally {
			service.stop(0);
		}
		List<String> received = Files.readAllLines(log.toPath());
		assertEquals(2, received.size());
		assertEquals("content=希望加书签\temail=reader@example.com\tapp=私阅阅读器\tversion=1.0", received.get(1));

		// Only successful sends are kept, and the list shows them oldest first: item 0 opens the
		// first text.
		AdviceList list = Robolectric.buildActivity(AdviceList.class).setup().get();
		assertEquals(2, list.listView.getCount());
		list.listView.performItemClick(null, 0, 0);
		assertEquals("字太小", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		list.findViewById(R.id.advice_go).performClick();
		assertEquals(Advice.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyAdviceIsRefusedAndAFailedSendKeepsNothing() throws Exception {
		Advice advice = submit(" ");
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		assertNull(advice.progressDialog);

		// No service is started in this test, so this send fails and the typed text is kept.
		advice = submit("字太小");
		assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("字太小", advice.adviceText.getText().toString());
		assertFalse(advice.isFinishing());
		assertTrue(AdviceDao.getInstance(advice).getAllAdvices().isEmpty());
	}

	static String text(About about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsNameAndVersionAndOpensFeedback() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("私阅阅读器 1.0", text(about, R.id.page_about_tv_title));
		assertEquals("私阅阅读器，版本：1.0", text(about, R.id.page_about_tv_content));
		about.findViewById(R.id.about_feedback).performClick();
		assertEquals(Advice.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.top_text1).performClick();
		assertTrue(about.isFinishing());

		// The flag is saved and then cleared in memory, so the single-book text below shows that
		// About reads the saved value.
		GlobalDATA.SINGLEBOOKMODE = true;
		GlobalDATA.getInstance().saveMiscDATA(RuntimeEnvironment.getApplication());
		GlobalDATA.SINGLEBOOKMODE = false;
		about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("私阅阅读器是私阅的单本版，版本：1.0\n私阅，版本：1.0", text(about, R.id.page_about_tv_content));
	}
}
