/*
 * Stores imported books and their chapters in SQLite through one shared instance built on the
 * application context. importBook reads a UTF-8 .txt file once, splits it at chapter heading
 * lines, and writes the book row and all its chapters in one transaction. A later import of the
 * same path returns the stored id. getChapters gives a book's outline, and getChapter loads one
 * chapter's text for reading.
 */
package com.privatra.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privatra.entity.ChapterEntity;
import com.privatra.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 书籍和章节的数据库
 */
public class BookDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "book.db";

	/**
	 * A line such as "第十二章 归来" or "第12章" starts a chapter.
	 */
	private static final Pattern CHAPTER_HEADING =
			Pattern.compile("第[0-9０-９零〇一二两三四五六七八九十百千万]+章.{0,30}");

	private static BookDao instance;
	private Context context;

	private BookDao(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized BookDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Keeping the application context means no caller's activity is held; a different
		// application context replaces the instance.
		if (instance == null || instance.context != app) {
			instance = new BookDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// path is UNIQUE, which backs the rule that each path is imported only once.
		db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE)");
		db.execSQL("CREATE TABLE chapter (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER,"
				+ " sort INTEGER, title TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Imports a .txt book once, split into chapters at each heading line.
	 * 
	 * @return the book's id; an imported path returns its existing id
	 */
	public synchronized int importBook(File file) throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		// An earlier import of this exact path wins, so changes made to the file after it was
		// imported are not picked up.
		Cursor cursor = db.rawQuery("SELECT id FROM book WHERE path = ?",
				new String[] { file.getPath() });
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		String name = FileHelper.getDisplayName(file.getName());
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"));
		// The transaction makes the book and its chapters appear together. If reading throws,
		// endTransaction without success rolls back the book row as well.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("path", file.getPath());
			int bookId = (int) db.insert("book", null, values);
			// 第一个章节标题之前的文字，或没有章节标题的整个文件，是以书名为标题的一章
			String title = name;
			StringBuilder text = new StringBuilder();
			int order = 1;
			String line;
			while ((line = reader.readLine()) != null) {
				if (CHAPTER_HEADING.matcher(line.trim()).matches()) {
					// Text before the first heading becomes a chapter only if it is not blank. For
					// example, the lines 前言, 第1章 A, x, 第2章 B, y give the chapters (1, name, 前言),
					// (2, 第1章 A, x) and (3, 第2章 B, y). A book that starts with a heading gets no
					// empty chapter titled with the book name.
					if (order > 1 || text.toString().trim().length() > 0) {
						addChapter(db, bookId, order++, title, text.toString());
					}
					// The heading line becomes the next chapter's title and is not part of its
					// text.
					title = line.trim();
					text.setLength(0);
				} else {
					text.append(line).append('\n');
				}
			}
			// The last chapter is written after the loop. With no heading at all, the whole file
			// is chapter 1, titled with the book name.
			addChapter(db, bookId, order, title, text.toString());
			db.setTransactionSuccessful();
			return bookId;
		} finally {
			db.endTransaction();
			reader.close();
		}
	}

	private void addChapter(SQLiteDatabase db, int bookId, int order, String title, String text) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("sort", order);
		values.put("title", title);
		values.put("content", text);
		db.insert("chapter", null, values);
	}

	/**
	 * @return the book's chapters in order, without their text
	 */
	public synchronized List<ChapterEntity> getChapters(int bookId) {
		List<ChapterEntity> chapters = new ArrayList<ChapterEntity>();
		// Text is left out, so the outline stays small; sort gives reading order.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, sort, title FROM chapter WHERE bookid = ? ORDER BY sort",
				new String[] { Integer.toString(bookId) });
		while (cursor.moveToNext()) {
			ChapterEntity chapter = new ChapterEntity();
			chapter.Id = cursor.getInt(0);
			chapter.Order = cursor.getInt(1);
			chapter.Title = cursor.getString(2);
			chapters.add(chapter);
		}
		cursor.close();
		return chapters;
	}

	/**
	 * @return one chapter with its title and text
	 */
	public synchronized ChapterEntity getChapter(int chapterId) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT sort, title, content FROM chapter WHERE id = ?",
				new String[] { Integer.toString(chapterId) });
		ChapterEntity chapter = new ChapterEntity();
		// An unknown id leaves every field at its default: Id 0, Order 0, and a null title and
		// text.
		if (cursor.moveToFirst()) {
			chapter.Id = chapterId;
			chapter.Order = cursor.getInt(0);
			chapter.Title = cursor.getString(1);
			chapter.Text = cursor.getString(2);
		}
		cursor.close();
		return chapter;
	}
}
