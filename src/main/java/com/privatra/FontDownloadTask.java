/*
 * Downloads the font at Setting_FontType.downloadIndex on a worker thread and shares its state
 * through Setting_FontType's static fields. downloading is both the busy flag and the cancel
 * switch, downloadTotal holds the expected size, and downloadHandler receives progress, done or
 * failed messages. Bytes go to name.download, and only a finished, uncancelled download is renamed
 * to the font name, so a partial file never looks like a font.
 */
package com.privatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载字体：先写到 .download 文件，下载完后改名；取消时删除
 */
public class FontDownloadTask implements Runnable {

	public void run() {
		Setting_FontType.downloading = true;
		String name = Setting_FontType.fontNames[Setting_FontType.downloadIndex];
		File part = new File(Setting_FontType.fontDir, name + ".download");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					Setting_FontType.fontDirs[Setting_FontType.downloadIndex] + "/" + name)
					.openConnection();
			// getContentLength returns -1 when the server sends no length; FontListHandler uses
			// this value as the progress maximum.
			Setting_FontType.downloadTotal = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int done = 0;
			int n;
			// The flag is checked before each read, so DownloadCancelListener stops the loop
			// within one buffer.
			while (Setting_FontType.downloading && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				// arg1 carries the bytes received so far, for example 16384 after two full
				// 8192-byte reads.
				Setting_FontType.downloadHandler.obtainMessage(FontListHandler.MSG_PROGRESS, done, 0)
						.sendToTarget();
			}
			out.close();
			in.close();
			// A cancelled download leaves no file behind; the loop also ends when read returns -1
			// at the end of the stream.
			if (!Setting_FontType.downloading) {
				part.delete();
			} else if (part.renameTo(new File(Setting_FontType.fontDir, name))) {
				Setting_FontType.downloadHandler.sendEmptyMessage(FontListHandler.MSG_DONE);
			} else {
				throw new IOException("cannot rename " + part);
			}
		} catch (IOException e) {
			part.delete();
			Setting_FontType.downloadHandler.sendEmptyMessage(FontListHandler.MSG_FAILED);
		}
		Setting_FontType.downloading = false;
	}
}
