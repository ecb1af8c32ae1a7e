/*
 * Shows the text settings screen, bound to the same shared-preferences file as ReadSettingEntity
 * so the reader sees what is chosen here.
 */
package com.privatra;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.privatra.entity.ReadSettingEntity;

public class Setting_Text extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName(ReadSettingEntity.FILENAME);

        addPreferencesFromResource(R.xml.setting_textsetting);
    }
}
