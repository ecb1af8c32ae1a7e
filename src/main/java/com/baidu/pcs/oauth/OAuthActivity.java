/*
 * Runs a Baidu OAuth login in which the token comes back in the redirect, for the netdisk scope.
 * onCreate clears any stored token, builds the authorize URL from the app key in the launching
 * intent, and hands that URL to the Login activity under the extra "url". When a new intent
 * arrives with a data URI, onNewIntent pulls access_token out with a regex, stores it and
 * finishes. The token lives in a static field shared by every instance and read through
 * OAuthSession; it stays null until a redirect with a token arrives.
 */
package com.baidu.pcs.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privatra.backup.Login;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Activity for authentication
 * 
 */
public class OAuthActivity extends Activity {

    /**
     * Package-private so that OAuthSession puts the app key under the same extra name that
     * onCreate reads.
     */
    static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";
    private static final String TAG = "JavaPCS";

    /**
     * 百度OAuth授权页
     */
    private static final String BAIDU_OAUTH_URL_AUTH = "https://openapi.baidu.com/oauth/2.0/authorize";

    /**
     * 获取access_token的URL
     */
    private static final String BAIDU_OAUTH_URL_TOKEN = "https://openapi.baidu.com/oauth/2.0/token";

    /**
     * Process-wide; null means no token has been obtained since the last onCreate.
     */
    private static String accessToken = null;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so that a failed or abandoned login leaves null rather than an older
        // token.
        setAccessToken(null);

        this.startWebAuth(getIntent().getStringExtra(EXTRA_APP_KEY));
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void startWebAuth(String apiKey) {

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("response_type", "token"));
            params.add(new BasicNameValuePair("client_id", apiKey));
            params.add(new BasicNameValuePair("scope", "netdisk"));
            params.add(new BasicNameValuePair("display", "mobile"));

            String redirectUri = "pcs-" + apiKey
                    + "://pcs.baidu.com/connect";
            params.add(new BasicNameValuePair("redirect_uri", redirectUri));

            String url = OAuthActivity.buildURL(BAIDU_OAUTH_URL_AUTH, params);

            Intent intent = new Intent(this, Login.class);
            intent.putExtra("url", url);
            this.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while building the URL ends here with a toast; no Login screen opens and
            // the token stays null.
            Toast.makeText(getApplicationContext(),
                    "error on build OAUTH url ", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // 从Intent中得到uri
        Uri uri = intent.getData();
        Log.i(TAG, "back from auth");

        // Without data there is nothing to parse, so the token is reset and the activity stays
        // open.
        if (uri == null) {
            Log.w(TAG, "we can not find access_token from : " + uri);
            setAccessToken(null);

        } else {
            // The lazy group stops at the first '&', so a URI containing
            // "access_token=xyz&expires_in=..." yields "xyz"; the token must be followed by
            // another parameter to match.
            Pattern pattern = Pattern.compile("access_token=(.*?)&"); // 匹配的模式
            Matcher matcher = pattern.matcher(uri.toString());

            if (matcher.find() == false) {
                Log.w(TAG,
                        "we can not find access_token from : " + uri.toString());
                setAccessToken(null);
            } else {

                setAccessToken(matcher.group(1));
                Log.i(TAG, "we got access_token");
                // Only a found token closes this screen.
                finish();
            }
        }
    }


    /**
     * Joins the form-encoded parameters onto baseUrl after '?', e.g.
     * "...authorize?response_type=token&client_id=...". A null list is treated as empty, which
     * gives baseUrl followed by a bare '?'. Encoding and read errors are rethrown as a plain
     * Exception that does not carry the cause.
     */
    public static String buildURL(String baseUrl, List<NameValuePair> params) throws Exception {
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }

        String paramsString = null;
        try {
            // URL-encode the parameters as a form entity and read it back as text
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf8");
            paramsString = EntityUtils.toString(entity);
        } catch (UnsupportedEncodingException e) {
            throw new Exception("error on buildURL");
        } catch (IOException e) {
            throw new Exception("error on buildURL");
        }
        return new StringBuilder(String.valueOf(baseUrl)).append('?').append(paramsString).toString();
    }


    /**
     * @return the accessToken
     */
    public static String getAccessToken() {
        return accessToken;
    }


    /**
     * @param accessToken the accessToken to set
     */
    private static void setAccessToken(String accessToken) {
        OAuthActivity.accessToken = accessToken;
    }
}
