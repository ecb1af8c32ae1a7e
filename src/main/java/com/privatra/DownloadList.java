/*
 * Lists the download subfolder instead of the root folder; FileList does the listing and opening.
 */
package com.privatra;

/**
 * 下载管理：下载目录里的文件，下载完的 .txt 像导入的书一样打开
 */
public class DownloadList extends FileList {

	@Override
	protected String getFolder() {
		return "download/";
	}
}
