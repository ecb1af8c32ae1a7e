/*
 * Handles a click on the account row while a user is logged in. A confirm dialog asks first, and
 * only its confirm button clears the stored user name, persists it through GlobalDATA.saveDATA and
 * asks Setting to refresh the account row.
 */
package com.privatra;

import android.content.DialogInterface;
import android.preference.Preference;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.dialog.ConfirmDialog;

/**
 * 已登录时的账号行：确认后注销
 */
public class AccountClickListener implements Preference.OnPreferenceClickListener {
	Setting setting;

	public AccountClickListener(Setting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog dialog = new ConfirmDialog(setting);
		dialog.setTitle("提示");
		dialog.setMessage("确定要注销当前账号吗？");
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GlobalDATA globalData = GlobalDATA.getInstance();
				globalData.userEntity.Name = null;
				globalData.saveDATA(setting);
				setting.updateAccount();
			}
		});
		dialog.show();
		return true;
	}
}
