/*
 * Opens AdviceList from the Advice page; the Advice page stays underneath it.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/**
 * 意见页面的“我的意见”按钮：打开意见列表
 */
public class GoClickListener implements View.OnClickListener {
	Advice advice;

	public GoClickListener(Advice advice) {
		this.advice = advice;
	}

	public void onClick(View v) {
		advice.startActivity(new Intent(advice, AdviceList.class));
	}
}
