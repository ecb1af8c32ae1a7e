/*
 * The Application object, also reachable through getInstance once onCreate has run. It manages two
 * preference files: miscdata for the app-wide flags kept in static fields, and userdata for the
 * logged-in user's name kept in userEntity. getMiscDATA and saveMiscDATA copy the flags between
 * the fields and the file. getDATA must run before userEntity is used, because it creates it.
 */
package com.privatra.entity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 全局数据
 */
public class GlobalDATA extends Application {
	private static final String MISC_FILE = "miscdata";
	private static final String DATA_FILE = "userdata";

	/**
	 * Set in onCreate; null until the application has been created.
	 */
	private static GlobalDATA instance;

	public static boolean SINGLEBOOKMODE = false;
	public static boolean mHasMainProgramInstalled = false;
	public static boolean mIsFirstRun = true;
	public static boolean mMandatoryUpdate = false;
	public static String mClientId;

	public String mVersionName;
	public UserEntity userEntity;

	public static GlobalDATA getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			mVersionName = "";
		}
		getMiscDATA(this);
	}

	public void getMiscDATA(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MISC_FILE, Context.MODE_PRIVATE);
		SINGLEBOOKMODE = sp.getBoolean("singleBookMode", false);
		mHasMainProgramInstalled = sp.getBoolean("hasMainProgramInstalled", false);
		mIsFirstRun = sp.getBoolean("isFirstRun", true);
		mMandatoryUpdate = sp.getBoolean("mandatoryUpdate", false);
		mClientId = sp.getString("clientId", null);
		// The first read creates a random client id and commits it at once, so the same id is kept
		// across launches.
		if (mClientId == null) {
			mClientId = UUID.randomUUID().toString();
			sp.edit().putString("clientId", mClientId).commit();
		}
	}

	public void saveMiscDATA(Context context) {
		// Every save also marks the first run as over.
		mIsFirstRun = false;
		context.getSharedPreferences(MISC_FILE, Context.MODE_PRIVATE).edit()
				.putBoolean("singleBookMode", SINGLEBOOKMODE)
				.putBoolean("hasMainProgramInstalled", mHasMainProgramInstalled)
				.putBoolean("isFirstRun", mIsFirstRun)
				.putBoolean("mandatoryUpdate", mMandatoryUpdate)
				.putString("clientId", mClientId).commit();
	}

	public void getDATA(Context context) {
		// A new entity is created on every call; Name is null when no user is saved.
		userEntity = new UserEntity();
		userEntity.Name = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE)
				.getString("userName", null);
	}

	public void saveDATA(Context context) {
		context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE).edit()
				.putString("userName", userEntity.Name).commit();
	}
}
