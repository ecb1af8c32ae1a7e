/*
 * Adapts ChapterEntity rows onto the platform's simple one-line item layout.
 */
package com.privatra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * 章节列表的适配器：每行一个章节标题
 */
public class ChapterAdapter extends ArrayAdapter<ChapterEntity> {

	public ChapterAdapter(Context context, List<ChapterEntity> chapters) {
		super(context, android.R.layout.simple_list_item_1, chapters);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter creates or reuses the TextView and fills it with toString(). Setting
		// the title afterwards replaces that text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).Title);
		return view;
	}
}
