/*
 * Receives the result that SubmitClickListener's background thread posts, on the thread that owns
 * this handler. Both outcomes first close the progress dialog held by Advice.
 */
package com.privatra;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.sqlite.AdviceDao;

/**
 * 提交意见的结果：成功时保存意见并致谢，失败时提示
 */
public class AdviceHandler extends Handler {
	static final int MSG_SENT = 1;
	static final int MSG_FAILED = 2;

	Advice advice;

	public AdviceHandler(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void handleMessage(Message msg) {
		// SubmitClickListener shows this dialog before it starts the thread that sends these
		// messages, so it is set whenever a message arrives.
		advice.progressDialog.dismiss();
		if (msg.what == MSG_SENT) {
			// msg.obj carries the trimmed content that was sent, and it is saved locally only
			// after a successful send.
			AdviceDao.getInstance(advice).addAdvice((String) msg.obj);
			new AlertDialog.Builder(advice).setTitle(R.string.prompt)
					.setMessage(R.string.advice_thanks)
					.setPositiveButton("确定", advice.dialogListener).show();
		} else {
			Toast.makeText(advice, R.string.advice_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
