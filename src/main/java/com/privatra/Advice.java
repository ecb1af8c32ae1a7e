/*
 * Sets up the feedback form. It has two text fields, a go button and a submit button, each button
 * with its own listener class built around this activity. An AdviceHandler is also created for
 * this activity's messages.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

/**
 * <p/>
 * 文件名：Advice.java
 * <p/>
 * 功能：意见和建议页面
 * <p/>
 * 描述：用户可通过该页面将使用过程中的意见和建议提供给开发人员。
 */
public class Advice extends Activity {
	/**
	 * Fields are package-private, so the listener and handler classes in this package can reach
	 * them through the activity they hold.
	 */
	Context context;
	EditText adviceText;
	EditText emailText;
	Button goButton;
	ProgressDialog progressDialog;

	/**
	 * 应用程序包信息
	 */
	PackageInfo packageInfo;

	/**
	 * Built during field initialization, before onCreate runs, with this activity as its target.
	 */
	DialogInterface.OnClickListener dialogListener = new DialogClickListener(
			this);

	Handler handler;

	/**
	 * 版本
	 */
	String appVersion;

	/**
	 * 应用程序名称
	 */
	String appName;

	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.advice);
		context = this;
		adviceText = (EditText) findViewById(R.id.advice_advicetext);
		emailText = (EditText) findViewById(R.id.advice_adviceemail);
		goButton = (Button) findViewById(R.id.advice_go);
		goButton.setOnClickListener(new GoClickListener(this));
		Button submitButton = (Button) findViewById(R.id.advice_submit);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		handler = new AdviceHandler(this);
	}

}
