/*
 * Wraps the readsetting preference file shared by the settings page and the reading page. Each
 * call reads or writes the file directly, so instances hold no values of their own.
 */
package com.privatra.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读设置：设置页面和阅读页共用的 SharedPreferences 文件
 */
public class ReadSettingEntity {
	public static final String FILENAME = "readsetting";
	public static final String DEFAULT_FONT = "default";

	private SharedPreferences preferences;

	public ReadSettingEntity(Context context) {
		preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return a font file's path, or "default"
	 */
	public String getFontType() {
		return preferences.getString("fontPath", DEFAULT_FONT);
	}

	public void setFontType(String fontType) {
		preferences.edit().putString("fontPath", fontType).commit();
	}

	/**
	 * @return the text size in sp that Setting_Text saved
	 */
	public int getTextSize() {
		// The text size is stored as a string, for example "18" becomes 18; a value that is not a
		// number makes parseInt throw NumberFormatException.
		return Integer.parseInt(preferences.getString("textSize", "18"));
	}

	public void reset() {
		// Clearing removes every key, so each getter returns its default.
		preferences.edit().clear().commit();
	}
}
