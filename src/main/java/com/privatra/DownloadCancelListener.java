/*
 * Cancels a font download by clearing the shared flag that FontDownloadTask checks before each
 * read.
 */
package com.privatra;

import android.content.DialogInterface;

/**
 * 取消下载
 */
public class DownloadCancelListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		Setting_FontType.downloading = false;
	}
}
