/*
 * Clears every reading setting, so getFontType and getTextSize fall back to their defaults,
 * default and 18, and then confirms with a toast.
 */
package com.privatra;

import android.preference.Preference;
import android.widget.Toast;

import com.privatra.entity.ReadSettingEntity;

/**
 * 恢复默认的阅读设置
 */
public class ResetDefaultClickListener implements Preference.OnPreferenceClickListener {
	Setting setting;

	public ResetDefaultClickListener(Setting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		new ReadSettingEntity(setting).reset();
		Toast.makeText(setting, "已恢复默认设置", Toast.LENGTH_SHORT).show();
		return true;
	}
}
