/*
 * Page picker started for a result. The extras give totalpage and curpage, both 1-based. The grid
 * shows the labels 1 to totalpage in five columns with the current page checked, and a click
 * returns the chosen page, also 1-based, under curpage with RESULT_OK.
 */
package com.privatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * 选页：页码网格，当前页标出，点击返回所选的页
 */
public class MyGridView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String[] pages = new String[bundle.getInt("totalpage")];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = Integer.toString(i + 1);
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(5);
		grid.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, pages));
		grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// Grid positions are 0-based, so page 3 is item 2.
		grid.setItemChecked(bundle.getInt("curpage") - 1, true);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Converts back to a page number, for example position 4 returns page 5.
				data.putExtra("curpage", position + 1);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(grid);
	}
}
