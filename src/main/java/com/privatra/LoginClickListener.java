/*
 * With no user logged in, the account row opens OnlineActivity with the extra gotouser set to
 * true.
 */
package com.privatra;

import android.content.Intent;
import android.preference.Preference;

/**
 * 没有登录时的账号行：打开书城的用户中心
 */
public class LoginClickListener implements Preference.OnPreferenceClickListener {
	Setting setting;

	public LoginClickListener(Setting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(setting, OnlineActivity.class);
		intent.putExtra("gotouser", true);
		setting.startActivity(intent);
		return true;
	}
}
