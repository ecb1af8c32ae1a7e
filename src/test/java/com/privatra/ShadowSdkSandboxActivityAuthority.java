/*
 * Robolectric shadow that answers false to every sandbox-activity check, so LocalActivityManager
 * starts tab activities as ordinary ones; isInAndroidSdk=false tells Robolectric the class is
 * absent from the public SDK.
 */
package com.privatra;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's host has no system context for this check, which ActivityGroup's
 * LocalActivityManager makes on SDK 35: no intent here is an SDK sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
