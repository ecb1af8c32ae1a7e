/*
 * Appends the signed-in user's name as the P30 query parameter to store links; the constructor
 * loads the saved user into a static field that every later encode call reads.
 */
package com.privatra.url;

import android.content.Context;
import android.net.Uri;

import com.privatra.entity.GlobalDATA;

/**
 * 给书城链接加上用户参数 P30
 */
public class UrlCodec {
	private static String userName;

	/**
	 * Takes the signed-in user that the following encode calls use.
	 */
	public UrlCodec(Context context) {
		GlobalDATA globalData = GlobalDATA.getInstance();
		globalData.getDATA(context);
		userName = globalData.userEntity.Name;
	}

	/**
	 * @return the url with "P30=<user name>" appended last, empty when nobody is signed in
	 */
	public static String encode(String url) {
		// Before any constructor has run, or with no saved name, the value is empty; Uri.encode
		// percent-escapes the name.
		String name = userName == null ? "" : Uri.encode(userName);
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "P30=" + name;
	}
}
