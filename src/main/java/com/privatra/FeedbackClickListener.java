/*
 * Opens the Advice page from any activity; AdviceGoClickListener reuses it from the advice list.
 */
package com.privatra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 意见反馈按钮：打开意见页面
 */
public class FeedbackClickListener implements View.OnClickListener {
	Activity activity;

	public FeedbackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Advice.class));
	}
}
