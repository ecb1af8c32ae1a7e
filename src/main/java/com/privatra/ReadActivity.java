/*
 * Loads the chapter named by the chapterid extra from BookDao. It shows the chapter title as the
 * window title and the text in a scrolling TextView, sized and styled from the shared reading
 * settings.
 */
package com.privatra;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDao;

/**
 * 阅读页：章节标题和正文，使用设置的字体和文字大小
 */
public class ReadActivity extends Activity {
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An unknown id yields an empty ChapterEntity, whose title and text are null.
		ChapterEntity chapter = BookDao.getInstance(this).getChapter(
				getIntent().getIntExtra("chapterid", 0));
		ReadSettingEntity settings = new ReadSettingEntity(this);
		setTitle(chapter.Title);
		textView = new TextView(this);
		textView.setPadding(16, 16, 16, 16);
		textView.setText(chapter.Text);
		textView.setTextSize(settings.getTextSize());
		// Only a path other than default is loaded. If the file cannot be turned into a typeface,
		// the view falls back to the system typeface.
		if (!ReadSettingEntity.DEFAULT_FONT.equals(settings.getFontType())) {
			try {
				textView.setTypeface(Typeface.createFromFile(settings.getFontType()));
			} catch (Exception ex) {
				textView.setTypeface(null);
			}
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
