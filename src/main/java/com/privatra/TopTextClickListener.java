/*
 * Finishes the given activity when the top button is clicked.
 */
package com.privatra;

import android.app.Activity;
import android.view.View;

/**
 * 顶部按钮：关闭页面
 */
public class TopTextClickListener implements View.OnClickListener {
	Activity activity;

	public TopTextClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
