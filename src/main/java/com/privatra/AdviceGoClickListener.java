package com.privatra;

import android.content.Intent;
import android.view.View;

/**
 * 意见列表的按钮：再写一条意见
 */
public class AdviceGoClickListener implements View.OnClickListener {
	AdviceList adviceList;

	public AdviceGoClickListener(AdviceList adviceList) {
		this.adviceList = adviceList;
	}

	public void onClick(View v) {
		adviceList.startActivity(new Intent(adviceList, Advice.class));
	}
}
