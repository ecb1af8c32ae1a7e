/*
 * One chapter row; Text stays null when chapters are loaded through getChapters.
 */
package com.privatra.entity;

/**
 * 章节
 */
public class ChapterEntity {
	public int Id;
	public int Order;
	public String Title;
	public String Text;
}
