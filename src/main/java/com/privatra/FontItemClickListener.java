/*
 * Row 0 always selects the default font. Any other row is either a local font file, selected by
 * its path, or a remote entry whose path starts with http. A remote entry first looks up its index
 * in fontNames and then opens the download dialog.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.ReadSettingEntity;

import java.io.File;

/**
 * 字体列表点击：选择字体，或下载还没有下载的字体
 */
public class FontItemClickListener implements AdapterView.OnItemClickListener {
	Setting_FontType activity;

	public FontItemClickListener(Setting_FontType activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File font = activity.fontFiles.get(position);
		if (position == 0) {
			activity.selectFont(ReadSettingEntity.DEFAULT_FONT);
		} else if (font.getPath().startsWith("http")) {
			for (int i = 0; i < Setting_FontType.fontNames.length; i++) {
				// Names match without regard to case. With no match, downloadIndex keeps its
				// previous value.
				if (Setting_FontType.fontNames[i].equalsIgnoreCase(font.getName())) {
					Setting_FontType.downloadIndex = i;
				}
			}
			Setting_FontType.showDownloadDialog();
		} else {
			activity.selectFont(font.getPath());
		}
	}
}
