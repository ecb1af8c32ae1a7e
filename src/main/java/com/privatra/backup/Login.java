/*
 * Loads the authorization page from the url extra in a WebView with JavaScript enabled. When the
 * page navigates to a URL starting with pcs-, that load is stopped and the URL is handed to
 * OAuthActivity as its intent data, and then this page finishes. Every other URL loads inside the
 * WebView.
 */
package com.privatra.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.pcs.oauth.OAuthActivity;

/**
 * 百度账号登录页：打开授权页，跳转到 pcs-&lt;key&gt;:// 回调地址时把它交回 OAuthActivity
 */
public class Login extends Activity {
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("pcs-")) {
					// Returning false lets the WebView load ordinary pages itself.
					return false;
				}
				Intent intent = new Intent(Login.this, OAuthActivity.class);
				intent.setData(Uri.parse(url));
				// CLEAR_TOP together with SINGLE_TOP brings an existing OAuthActivity forward with
				// the new intent instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
