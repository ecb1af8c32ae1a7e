/*
 * Bridge methods a WebView page can call; login stores the given name as the signed-in user, so
 * UrlCodec instances made afterwards append it to store links.
 */
package com.privatra.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.privatra.entity.GlobalDATA;

/**
 * 网页调用的接口（PrivatraJs）：用户中心登录后把账号交给应用
 */
public class JSHandler {
	private Activity activity;

	public JSHandler(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void login(String userName) {
		GlobalDATA globalData = GlobalDATA.getInstance();
		globalData.getDATA(activity);
		globalData.userEntity.Name = userName;
		globalData.saveDATA(activity);
	}
}
