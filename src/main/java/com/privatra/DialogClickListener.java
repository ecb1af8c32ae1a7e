/*
 * Button of the thank-you dialog: it dismisses the dialog, then finishes the Advice page.
 */
package com.privatra;

import android.content.DialogInterface;

/**
 * 感谢对话框：关闭对话框和意见页面
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
	Advice advice;

	public DialogClickListener(Advice advice) {
		this.advice = advice;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		advice.finish();
	}
}
