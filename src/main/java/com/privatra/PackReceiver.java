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
            String tmpStr = intent.getDataString();
            Logger.log("install:" + tmpStr);
            if (tmpStr != null && tmpStr.endsWith("com.privatra")) {
                Thread thread = new Thread(new PackageAddedTask(this, context));
                thread.start();

                GlobalDATA mGlobalDATA = GlobalDATA.getInstance();
                mGlobalDATA.getMiscDATA(context);
                GlobalDATA.mHasMainProgramInstalled = true;
                mGlobalDATA.saveMiscDATA(context);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String tmpStr = intent.getDataString();
            Logger.log("uninstall:" + tmpStr);
            if (tmpStr != null && tmpStr.endsWith("com.privatra")) {
                GlobalDATA mGlobalDATA = GlobalDATA.getInstance();
                mGlobalDATA.getMiscDATA(context);
                GlobalDATA.mHasMainProgramInstalled = false;
                mGlobalDATA.saveMiscDATA(context);
            }
        }
    }

}
