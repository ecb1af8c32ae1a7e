/*
 * Sends one HTTP request to the feedback and version service, whose base address comes from a
 * string resource, and returns the whole response body as text; any non-200 status becomes an
 * IOException.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 反馈和版本服务的客户端：服务地址在字符串资源 service_url 里
 */
public class ServiceClient {

	/**
	 * Asks the service at path; posts the form body when it is not null.
	 * 
	 * @return the answer's text
	 */
	public static String request(Context context, String path, String form) throws IOException {
		URL url = new URL(context.getString(R.string.service_url) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		// A null form leaves a plain GET; giving a body switches the request to a URL-encoded
		// POST.
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			answer.write(buffer, 0, n);
		}
		in.close();
		// The bytes are gathered first and decoded once, so a UTF-8 character split across two
		// reads stays whole.
		return answer.toString("UTF-8");
	}
}
