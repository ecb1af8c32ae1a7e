/*
 * Robolectric tests of importing text books: only .txt files are listed, a book is split into
 * chapters at headings and paged 50 chapters at a time, the page picker and chapter rows lead on,
 * and reimporting a file returns the same book.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDao;
import com.privatra.util.FileHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	/**
	 * Writes a UTF-8 book under the app's root folder; an empty folder name puts it in the root
	 * itself.
	 */
	static File book(String folder, String name, String text) throws Exception {
		File file = new File(new FileHelper().createDir(folder), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * chapters(2) gives "第1章\n正文1\n第2章\n正文2\n", one heading line and one body line per chapter.
	 */
	static String chapters(int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			text.append("第").append(i).append("章\n正文").append(i).append("\n");
		}
		return text.toString();
	}

	/**
	 * Takes the next started intent, checks that it targets screen, and builds that activity from
	 * it so its extras arrive.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void assertPage(ReadBookActivity book, String page, String first, int rows) {
		assertEquals(page, book.pageText.getText().toString());
		assertEquals(first, book.pagedChapters.get(0).Title);
		assertEquals(rows, book.chapterList.getAdapter().getCount());
	}

	@Test
	public void importsAListedBookAndPagesThroughItsChapters() throws Exception {
		book("", "长篇.txt", chapters(120));
		book("", "notes.md", "not a book");
		FileList fileList = Robolectric.buildActivity(FileList.class).setup().get();
		// notes.md is not offered; only the .txt book is listed.
		assertEquals(1, fileList.listView.getAdapter().getCount());
		click(fileList.listView, 0);
		ReadBookActivity book = open(fileList, ReadBookActivity.class);
		assertEquals("长篇", ((TextView) book.findViewById(R.id.bookname)).getText().toString());
		assertEquals("作者：未知", ((TextView) book.findViewById(R.id.author)).getText().toString());
		// 120 chapters at 50 a page give 3 pages, and the last page holds 120 − 100 = 20 rows.
		Wait.until(() -> book.totalPages == 3);
		assertPage(book, "1/3", "第1章", 50);

		// Previous on the first page, like next on the last page below, leaves the page unchanged.
		book.findViewById(R.id.prepage).performClick();
		assertPage(book, "1/3", "第1章", 50);
		book.findViewById(R.id.nextpage).performClick();
		assertPage(book, "2/3", "第51章", 50);
		book.findViewById(R.id.nextpage).performClick();
		book.findViewById(R.id.nextpage).performClick();
		assertPage(book, "3/3", "第101章", 20);
		book.findViewById(R.id.prepage).performClick();
		book.findViewById(R.id.prepage).performClick();

		book.findViewById(R.id.jump).performClick();
		// peek leaves the intent queued for open, and the test keeps it so the picker's result can
		// be routed back to the book.
		Intent pickerIntent = shadowOf(book).peekNextStartedActivityForResult().intent;
		MyGridView picker = open(book, MyGridView.class);
		GridView pages = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pages.getCount());
		assertEquals(0, pages.getCheckedItemPosition());
		pages.performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the book by hand; choosing position 2 moves the book to
		// page 3.
		shadowOf(book).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertPage(book, "3/3", "第101章", 20);

		// Row 5 on page 3 is chapter 2 × 50 + 5 + 1 = 106, and the reader shows its body without
		// the heading line.
		click(book.chapterList, 5);
		ReadActivity reader = open(book, ReadActivity.class);
		assertEquals("第106章", reader.getTitle().toString());
		assertEquals("正文106\n", reader.textView.getText().toString());
	}

	@Test
	public void downloadedBookOpensAndAReimportGivesTheSameBook() throws Exception {
		File file = book("download/", "下载.txt", chapters(2));
		DownloadList downloads = Robolectric.buildActivity(DownloadList.class).setup().get();
		assertEquals(1, downloads.listView.getAdapter().getCount());
		click(downloads.listView, 0);
		ReadBookActivity book = open(downloads, ReadBookActivity.class);
		Wait.until(() -> book.totalPages == 1);
		// Importing the same file again returns the existing book id instead of a new one.
		assertEquals(book.bookId, BookDao.getInstance(RuntimeEnvironment.getApplication()).importBook(file));
	}

	@Test
	public void splitsChaptersAtHeadingsWithTheTextBeforeAsTheFirst() throws Exception {
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		List<ChapterEntity> list = dao.getChapters(dao.importBook(book("", "序.txt",
				"楔子\n第一章 归来\n甲\n第二章\n乙\n")));
		// Text before the first heading becomes chapter one, titled with the file name without its
		// extension; a heading line with extra words is kept whole as the title.
		assertEquals(3, list.size());
		assertEquals("序", list.get(0).Title);
		assertEquals("第一章 归来", list.get(1).Title);
		assertEquals("乙\n", dao.getChapter(list.get(2).Id).Text);

		// A file with no headings becomes one chapter holding all its text.
		list = dao.getChapters(dao.importBook(book("", "无章.txt", "只有一段\n")));
		assertEquals(1, list.size());
		assertEquals("无章", list.get(0).Title);
		assertEquals("只有一段\n", dao.getChapter(list.get(0).Id).Text);
	}
}
