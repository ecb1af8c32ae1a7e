/*
 * Starts a background thread that asks the service for "version". It hands the reply, or a
 * failure, to Setting's handler, so the network request stays off the UI thread.
 */
package com.privatra;

import android.preference.Preference;

import com.privatra.util.ServiceClient;

import java.io.IOException;

/**
 * 检查新版本：在后台向版本服务询问最新版本，结果交给 SettingHandler
 */
public class CheckVersionClickListener implements Preference.OnPreferenceClickListener {
	Setting setting;

	public CheckVersionClickListener(Setting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String answer = ServiceClient.request(setting, "version", null);
					// The raw answer travels in obj; SettingHandler parses it on the handler's
					// thread.
					setting.mHandler.obtainMessage(SettingHandler.MSG_VERSION, answer).sendToTarget();
				} catch (IOException e) {
					setting.mHandler.sendEmptyMessage(SettingHandler.MSG_FAILED);
				}
			}
		}).start();
		return true;
	}
}
