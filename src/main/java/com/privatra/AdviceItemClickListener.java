/*
 * Shows the full text of a clicked advice in a dialog. position indexes AdviceList.advices
 * directly, so the rows shown must follow the order of that list.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 意见列表点击：在对话框里显示这条意见
 */
public class AdviceItemClickListener implements AdapterView.OnItemClickListener {
	AdviceList adviceList;

	public AdviceItemClickListener(AdviceList adviceList) {
		this.adviceList = adviceList;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new AlertDialog.Builder(adviceList).setTitle("我的意见")
				.setMessage(adviceList.advices.get(position).adviceContent)
				.setPositiveButton("确定", null).show();
	}
}
