/*
 * Main settings screen, whose preferences read and write the shared-preferences file named by
 * ReadSettingEntity.FILENAME. It attaches click listeners for checking a new version, resetting
 * defaults and login or account. The login row is rebuilt on every resume from stored GlobalDATA.
 * Font, text and about rows get their target activity set just before the base class handles the
 * click. Back exits the whole process while a mandatory update is pending after the first run.
 */
package com.privatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.umeng.analytics.MobclickAgent;

public class Setting extends PreferenceActivity {
    Context mContext;
    GlobalDATA mGlobalDATA;
    private boolean mFirstRun;

    Handler mHandler = new SettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Must come before addPreferencesFromResource so the preferences bind to that file and not
        // the default one.
        getPreferenceManager().setSharedPreferencesName(ReadSettingEntity.FILENAME);

        addPreferencesFromResource(R.xml.setting_preference);

        Preference checkVersionPreference =
            getPreferenceScreen().findPreference("checkNewVersion");
        checkVersionPreference.setOnPreferenceClickListener(new CheckVersionClickListener(this));

        Preference resetDefaultPreference =
            getPreferenceScreen().findPreference("resetDefault");
        resetDefaultPreference.setOnPreferenceClickListener(new ResetDefaultClickListener(this));

        mFirstRun = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshing on each resume shows a login made in another screen.
        updateAccount();
    }

    /**
     * Reloads GlobalDATA from storage, then shows either the account name with an account listener
     * or a login prompt with a login listener.
     */
    final void updateAccount() {
        mGlobalDATA = GlobalDATA.getInstance();
        mGlobalDATA.getDATA(this);
        Preference loginPreference =
            getPreferenceScreen().findPreference("loginButton");
        // Only a non-empty user name counts as logged in.
        if (mGlobalDATA.userEntity != null && mGlobalDATA.userEntity.Name != null
                && mGlobalDATA.userEntity.Name.length() != 0)
        {
            loginPreference.setTitle("账号");
            loginPreference.setSummary("当前账号：" + mGlobalDATA.userEntity.Name);

            loginPreference.setOnPreferenceClickListener(new AccountClickListener(this));
        } else {
            loginPreference.setTitle("登录");
            loginPreference.setSummary("您还没有登录账号，请从用户中心登录");
            loginPreference.setOnPreferenceClickListener(new LoginClickListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            GlobalDATA.mIsFirstRun == false && GlobalDATA.mMandatoryUpdate)
        {
            // Ends the process so the app cannot be left running past a required update.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        String key = preference.getKey();
        if ("fontType".equalsIgnoreCase(key)) {
            Intent intent = new Intent();
            intent.setClass(this, Setting_FontType.class);
            // The intent is attached before calling super, which then starts it for this
            // preference.
            preference.setIntent(intent);
        } else if ("textType".equalsIgnoreCase(key)) {
            Intent intent = new Intent();
            intent.setClass(this, Setting_Text.class);
            preference.setIntent(intent);
        } else if ("aboutDia".equalsIgnoreCase(key)) {
            Intent intent = new Intent();
            intent.setClass(this, About.class);
            preference.setIntent(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
