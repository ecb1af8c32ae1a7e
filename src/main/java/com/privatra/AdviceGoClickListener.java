/*
 * Reuses FeedbackClickListener unchanged, so a click opens the Advice page from the advice list.
 */
package com.privatra;

/**
 * 意见列表的按钮：再写一条意见
 */
public class AdviceGoClickListener extends FeedbackClickListener {

	public AdviceGoClickListener(AdviceList adviceList) {
		super(adviceList);
	}
}
