/*
 * One stored advice: its row id and its text, as AdviceDao reads them.
 */
package com.privatra.entity;

/**
 * 意见
 */
public class AdviceEntity {
	public int id;
	public String adviceContent;
}
