/*
 * Starts OAuthActivity with the app key as an extra and reads the token that activity keeps in its
 * static field; getAccessToken returns null until a redirect with a token has arrived.
 */
package com.baidu.pcs.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * OAuthSession
 * 
 */
public class OAuthSession {

    Context ctx;

    public OAuthSession(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * start the OAuth session.
     * 
     * @param apiKey
     */
    public void startAuth(final String apiKey) {
        Intent intent = new Intent(ctx, OAuthActivity.class);
        intent.putExtra(OAuthActivity.EXTRA_APP_KEY, apiKey);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);

    }

    /**
     * get the access token.
     */
    public String getAccessToken() {
        return OAuthActivity.getAccessToken();
    }

}
