/*
 * Builds the main page's three tabs through BaseActivity: the bookshelf embeds FileList, and the
 * other two open OnlineActivity. Its tab click listener always switches to tab 1, and the back key
 * is caught here to show the exit dialog.
 */
package com.privatra;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 主页面：书架标签嵌入本地电子书列表，书城和用户标签打开网上书城
 */
public class LocalActivity extends BaseActivity {

	public LocalActivity() {
		// The three arrays are parallel: index i gives the title, class and icon of tab i.
		super(new String[] { OnlineActivity.bookshelfTitle, OnlineActivity.navTitles[0],
				OnlineActivity.navTitles[3] },
				new Class[] { FileList.class, OnlineActivity.class, OnlineActivity.class },
				new int[] { R.drawable.ic_bookshelf, R.drawable.ic_recommend, R.drawable.ic_profile });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, R.layout.main_local);
	}

	@Override
	protected View.OnClickListener createTabClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// 切换到书城标签
				selectTab(1);
			}
		};
	}

	/**
	 * The back key reaches the group before the embedded tab, which would otherwise finish it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event shows the dialog, so holding the key does not stack
			// dialogs. Key-up events and repeats are still consumed by returning true.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				showExitDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
