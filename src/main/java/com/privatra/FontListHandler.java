/*
 * Receives FontDownloadTask's messages on the handler's thread and updates the static download
 * dialog and progress bar in Setting_FontType.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 字体下载的进度、完成和失败
 */
public class FontListHandler extends Handler {
	static final int MSG_PROGRESS = 1;
	static final int MSG_DONE = 2;
	static final int MSG_FAILED = 3;

	Setting_FontType activity;

	public FontListHandler(Setting_FontType activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PROGRESS:
			// The maximum is set again on every message because the download thread writes
			// downloadTotal when the connection opens.
			Setting_FontType.downloadProgress.setMax(Setting_FontType.downloadTotal);
			Setting_FontType.downloadProgress.setProgress(msg.arg1);
			break;
		case MSG_DONE:
			Setting_FontType.downloadDialog.dismiss();
			// Reloading the font folder makes the renamed file show as a local font.
			activity.loadFontFiles(Setting_FontType.fontDir);
			break;
		case MSG_FAILED:
			Setting_FontType.downloadDialog.dismiss();
			Toast.makeText(activity, "字体下载失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
