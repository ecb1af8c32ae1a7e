/*
 * Forwards a click in the tab grid to BaseActivity.selectTab, so the clicked position is the tab
 * index in TabAdapter's order.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

/**
 * 标签点击：选择该标签
 */
public class TabItemClickListener implements AdapterView.OnItemClickListener {
	BaseActivity activity;

	public TabItemClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectTab(position);
	}
}
