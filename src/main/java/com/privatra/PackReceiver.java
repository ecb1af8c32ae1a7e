/*
 * Watches package install and uninstall broadcasts. When the package data string ends with
 * "com.privatra", it records in GlobalDATA's stored misc data whether that package is installed.
 * An install also starts PackageAddedTask on a new thread.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.Logger;

public class PackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageUri = intent.getDataString();
            Logger.log("install:" + packageUri);
            if (packageUri != null && packageUri.endsWith("com.privatra")) {
                Thread thread = new Thread(new PackageAddedTask(this, context));
                thread.start();

                GlobalDATA globalData = GlobalDATA.getInstance();
                // Misc data is loaded before the flag changes, so the save writes the other stored
                // fields back unchanged.
                globalData.getMiscDATA(context);
                GlobalDATA.mHasMainProgramInstalled = true;
                globalData.saveMiscDATA(context);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageUri = intent.getDataString();
            Logger.log("uninstall:" + packageUri);
            if (packageUri != null && packageUri.endsWith("com.privatra")) {
                GlobalDATA globalData = GlobalDATA.getInstance();
                globalData.getMiscDATA(context);
                GlobalDATA.mHasMainProgramInstalled = false;
                globalData.saveMiscDATA(context);
            }
        }
    }

}
