/*
 * A SQLite helper for the advice table, used as one shared instance built on the application
 * context. AdviceHandler adds the text of each advice that was sent successfully, and
 * getAllAdvices returns all of them, oldest first by id.
 */
package com.privatra.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privatra.entity.AdviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机发出的意见
 */
public class AdviceDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "advice.db";

	private static AdviceDao instance;
	private Context context;

	private AdviceDao(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized AdviceDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Keeping the application context means no caller's activity is ever held. A different
		// application context replaces the instance.
		if (instance == null || instance.context != app) {
			instance = new AdviceDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow, so ORDER BY id gives insertion order.
		db.execSQL("CREATE TABLE advice (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * synchronized with the other methods on the single instance, so calls from different threads
	 * do not interleave.
	 */
	public synchronized void addAdvice(String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		getWritableDatabase().insert("advice", null, values);
	}

	public synchronized List<AdviceEntity> getAllAdvices() {
		List<AdviceEntity> advices = new ArrayList<AdviceEntity>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, content FROM advice ORDER BY id", null);
		while (cursor.moveToNext()) {
			AdviceEntity advice = new AdviceEntity();
			advice.id = cursor.getInt(0);
			advice.adviceContent = cursor.getString(1);
			advices.add(advice);
		}
		cursor.close();
		return advices;
	}
}
