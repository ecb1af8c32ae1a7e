/*
 * Lists the .txt files in a folder under the app's root folder and opens one as a book when it is
 * clicked. onResume rebuilds the list each time the page shows, so files added in the meantime
 * appear. Subclasses choose the folder through getFolder. openBook imports the file through
 * BookDao, which returns the existing id for a path that was already imported, and passes that id
 * and the display name to ReadBookActivity.
 */
package com.privatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privatra.sqlite.BookDao;
import com.privatra.util.FileHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地电子书列表：应用目录里的 .txt 文件，点击导入并打开
 */
public class FileList extends Activity {
	ListView listView;
	/**
	 * The click listener and the adapter share this list, so a row's position in the view is its
	 * index here.
	 */
	List<File> files = new ArrayList<File>();

	/**
	 * @return the folder under the root folder that is listed
	 */
	protected String getFolder() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBook(files.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		files.clear();
		File[] found = new FileHelper().createDir(getFolder()).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".txt");
			}
		});
		// listFiles returns null when the folder cannot be read; the list then stays empty.
		if (found != null) {
			// Files compare by path, so within one folder the names appear in lexicographic order.
			Arrays.sort(found);
			files.addAll(Arrays.asList(found));
		}
		listView.setAdapter(new ListItemAdapter(this, files));
	}

	final void openBook(File file) {
		try {
			Intent intent = new Intent(this, ReadBookActivity.class);
			intent.putExtra("bookid", BookDao.getInstance(this).importBook(file));
			intent.putExtra("bookname", FileHelper.getDisplayName(file.getName()));
			// A local file carries no author or finished state, so both show the unknown string.
			intent.putExtra("bookauthor", getString(R.string.unknown));
			intent.putExtra("bookisfinished", getString(R.string.unknown));
			startActivity(intent);
		} catch (IOException e) {
			// When the import fails, for example because the file is unreadable, the exception
			// message is shown and the page stays open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
