/*
 * Validates the typed advice on the UI thread and builds a form-encoded body from the content,
 * email, app name and version. It then shows a progress dialog and sends the body to the "advice"
 * service on a background thread. The outcome is posted to Advice's handler, where AdviceHandler
 * dismisses the dialog.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.privatra.util.ServiceClient;

import java.io.IOException;

/**
 * 提交意见：空的意见不提交；否则在后台发给反馈服务，结果交给 AdviceHandler
 */
public class SubmitClickListener implements View.OnClickListener {
	Advice advice;

	public SubmitClickListener(Advice advice) {
		this.advice = advice;
	}

	public void onClick(View v) {
		final String content = advice.adviceText.getText().toString().trim();
		// The content is trimmed first, so input made only of whitespace counts as empty.
		if (content.length() == 0) {
			Toast.makeText(advice, R.string.advice_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			advice.packageInfo = advice.getPackageManager().getPackageInfo(advice.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info cannot be read, nothing is sent and no message is shown.
			return;
		}
		advice.appVersion = advice.packageInfo.versionName;
		advice.appName = advice.getString(R.string.app_name);
		// Each value is percent-encoded, so an & or = typed by the user cannot split the form.
		final String form = "content=" + Uri.encode(content)
				+ "&email=" + Uri.encode(advice.emailText.getText().toString().trim())
				+ "&app=" + Uri.encode(advice.appName) + "&version=" + Uri.encode(advice.appVersion);
		// The dialog is stored on Advice before the thread starts, so AdviceHandler can always
		// dismiss it.
		advice.progressDialog = ProgressDialog.show(advice, null, advice.getString(R.string.advice_sending));
		new Thread(new Runnable() {
			public void run() {
				try {
					ServiceClient.request(advice, "advice", form);
					// The trimmed content is passed back so AdviceHandler stores exactly what was
					// sent.
					advice.handler.obtainMessage(AdviceHandler.MSG_SENT, content).sendToTarget();
				} catch (IOException e) {
					advice.handler.sendEmptyMessage(AdviceHandler.MSG_FAILED);
				}
			}
		}).start();
	}
}
