/*
 * An AlertDialog whose cancel button, added at construction, only dismisses; setConfirmListener
 * adds the confirm button, which runs the caller's listener.
 */
package com.privatra.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定和取消两个按钮
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context) {
		super(context);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setConfirmListener(DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, "确定", listener);
	}
}
