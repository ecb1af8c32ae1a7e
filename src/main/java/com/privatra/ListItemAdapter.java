/*
 * Shows each file as one listitem row with its display name. Rows are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.util.FileHelper;

import java.io.File;
import java.util.List;

/**
 * 文件列表的适配器：每行一个图标和文件名
 */
public class ListItemAdapter extends ArrayAdapter<File> {
	LayoutInflater inflater;

	public ListItemAdapter(Context context, List<File> files) {
		super(context, R.layout.listitem, files);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.listitem_title);
			holder.image = (ImageView) convertView.findViewById(R.id.listitem_image);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only once for each
			// row view.
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title changes from row to row; the image keeps whatever the layout sets.
		holder.title.setText(FileHelper.getDisplayName(getItem(position).getName()));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		ImageView image;
	}
}
