/*
 * Selects the activity's initialIndex tab whenever any message arrives. msg.what is never checked,
 * so every message has the same effect.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

/**
 * 延迟加载标签：收到延迟消息时选择初始标签
 */
public class DelayHandler extends Handler {
	BaseActivity activity;

	public DelayHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.selectTab(activity.initialIndex);
	}
}
