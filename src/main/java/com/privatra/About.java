/*
 * Fills the about screen. The title is a format string given the app name and the version. The
 * body's wording depends on GlobalDATA's single-book mode. The top button and the feedback button
 * each get a listener built around this activity.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;

/**
 * <p/>
 * 文件名：About.java
 * <p/>
 * 功能：关于信息
 * <p/>
 * 描述：列出软件名称、版本等信息。
 */
public class About extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context = this;

		Button topbtn = (Button) findViewById(R.id.top_text1);
		topbtn.setOnClickListener(new TopTextClickListener(this));

		Button feedback = (Button) findViewById(R.id.about_feedback);
		feedback.setOnClickListener(new FeedbackClickListener(this));

		TextView textView = (TextView) findViewById(R.id.page_about_tv_title);
		// about_tv_title takes two arguments in order: the app name, then the version name.
		String title = String.format(
				getResources().getString(R.string.about_tv_title),
				getResources().getString(R.string.app_name),
				GlobalDATA.getInstance().mVersionName);
		textView.setText(title);

		TextView info = (TextView) findViewById(R.id.page_about_tv_content);
		// GlobalDATA is given this context before the SINGLEBOOKMODE test below.
		GlobalDATA.getInstance().getMiscDATA(context);
		// In single-book mode the body names appmain_name and gets a prefix line formatted with
		// app_name, appmain_name and the version; otherwise it names app_name alone.
		if (GlobalDATA.SINGLEBOOKMODE) {
			String content = String.format(getResources().getString(
					R.string.about_tv_content), getResources().getString(
					R.string.appmain_name), GlobalDATA.getInstance().mVersionName);
			String prefix = String.format(getResources().getString(
					R.string.about_tv_content_pre),
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.appmain_name),
					GlobalDATA.getInstance().mVersionName);
			info.setText(prefix + "\n" + content);
		} else {
			String content = String.format(getResources().getString(
					R.string.about_tv_content), getResources().getString(
					R.string.app_name), GlobalDATA.getInstance().mVersionName);
			info.setText(content);
		}
	}
}
