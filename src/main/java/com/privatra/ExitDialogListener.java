/*
 * Confirm button of the exit dialog. It dismisses the stored ConfirmDialog, not the
 * DialogInterface passed in, and then finishes the activity.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.util.dialog.ConfirmDialog;

/**
 * 退出对话框的确定按钮：关闭对话框并退出
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	BaseActivity activity;
	ConfirmDialog dialog;

	public ExitDialogListener(BaseActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
