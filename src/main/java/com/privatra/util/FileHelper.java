/*
 * Builds paths under the app's folder on external storage, creates subfolders there, and strips
 * extensions from file names for display.
 */
package com.privatra.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具：应用在外部存储上的目录
 */
public class FileHelper {

	/**
	 * @return the app's folder on external storage, ending in "/"
	 */
	public String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/privatra/";
	}

	/**
	 * Makes a folder, and its parents, under the root folder.
	 */
	public File createDir(String dir) {
		// An empty dir gives the root folder itself.
		File file = new File(getRootPath() + dir);
		file.mkdirs();
		return file;
	}

	/**
	 * @return the file name without its extension
	 */
	public static String getDisplayName(String fileName) {
		int ix = fileName.lastIndexOf('.');
		// Because ix must be above 0, a name starting with a dot stays whole: "长篇.txt" gives "长篇"
		// and "a.b.txt" gives "a.b".
		return ix > 0 ? fileName.substring(0, ix) : fileName;
	}
}
