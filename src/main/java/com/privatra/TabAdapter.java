/*
 * Renders one centred TextView for each tab, with the icon drawn above the name. icons and names
 * are parallel arrays, and names decides the count.
 */
package com.privatra;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 底部标签的适配器：每个标签一格，图标在名称之上
 */
public class TabAdapter extends BaseAdapter {
	Context context;
	int[] icons;
	String[] names;

	public TabAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; gravity, text and icon are set every time so a
		// reused cell never shows another tab.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setGravity(Gravity.CENTER);
		view.setText(names[position]);
		// Passing 0 for left, right and bottom puts no drawable on those sides.
		view.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return view;
	}
}
