/*
 * Handles CheckVersionClickListener's result on the handler's thread. A failure shows a toast.
 * Otherwise the first word of the answer is compared with the installed version. A newer version
 * is shown in a dialog and, if marked mandatory, also recorded in the misc preferences.
 */
package com.privatra;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;

/**
 * 设置页面的消息：版本服务的回答与本机版本比较
 */
public class SettingHandler extends Handler {
	static final int MSG_VERSION = 1;
	static final int MSG_FAILED = 2;

	Setting setting;

	public SettingHandler(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_FAILED) {
			Toast.makeText(setting, "检查新版本失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// the answer is the newest version, followed by "mandatory" when the update must be taken
		String[] answer = ((String) msg.obj).trim().split("\\s+");
		GlobalDATA globalData = GlobalDATA.getInstance();
		if (compareVersion(answer[0], globalData.mVersionName) <= 0) {
			Toast.makeText(setting, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		if (answer.length > 1 && "mandatory".equals(answer[1])) {
			// The flags are reloaded first, so saveMiscDATA writes current values for the other
			// flags rather than stale ones. The save also marks the first run as over.
			globalData.getMiscDATA(setting);
			GlobalDATA.mMandatoryUpdate = true;
			globalData.saveMiscDATA(setting);
		}
		new AlertDialog.Builder(setting).setTitle("发现新版本")
				.setMessage("最新版本：" + answer[0]).setPositiveButton("确定", null).show();
	}

	/**
	 * Compares dotted versions part by part as numbers, "1.10" after "1.9".
	 */
	static int compareVersion(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		// A part missing from either version counts as 0, so "1.2" equals "1.2.0". For "1.10"
		// against "1.9", the second part decides: 10 > 9 returns 1.
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A part that is not a number makes parseInt throw NumberFormatException.
			int x = i < as.length ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
