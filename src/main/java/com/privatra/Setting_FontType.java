/*
 * Lets the reader pick a font. The list is built from a default entry, the font files in fontDir
 * (ignoring ".download" and dot files), and one entry per name in fontNames that has no file yet.
 * The choice is saved through ReadSettingEntity, and the adapter marks the saved path. Download
 * state is static so FontDownloadTask, the dialog and FontListHandler share it. showDownloadDialog
 * creates the progress dialog and starts the worker thread.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.FileHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class Setting_FontType extends Activity {
    ListView fontList;
    FontAdapter adapter;
    ReadSettingEntity settings;
    ArrayList<File> fontFiles = new ArrayList<File>();
    static Context context;

    /**
     * fontNames and fontDirs are parallel, index i pairing a name with its location; fontSizes is
     * read at the same index.
     */
    static String[] fontNames = {};
    static String[] fontDirs = {};
    static int downloadIndex;
    private static String[] fontSizes =
        new String[] {"3.8M", "6.0M", "1.5M"};
    static boolean downloading = false;
    private static Thread worker;
    private static FileHelper storage = new FileHelper();
    /**
     * Computed once at class load from the helper's root path.
     */
    static String fontDir = storage.getRootPath() + "fonts/";
    private static Runnable downloadTask = new FontDownloadTask();
    static Handler downloadHandler;
    static Dialog downloadDialog;
    static ProgressBar downloadProgress;
    static int downloadTotal;

    private static final int STATUS_ONE = 1;
    private static final int STATUS_TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fonttype);
        context = this;
        Button topText1 = (Button) findViewById(R.id.top_text1);
        topText1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Setting_FontType.this.finish();
            }
        });
        settings = new ReadSettingEntity(context);

        fontList = (ListView) findViewById(R.id.typelist);
        fontList.setOnItemClickListener(new FontItemClickListener(this));
        storage.createDir("fonts");
        // Replaced on each create so the shared download code posts to the handler of the latest
        // screen.
        downloadHandler = new FontListHandler(this);
    }

    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so files saved while away show up.
        loadFontFiles(fontDir);
    }

    protected void onPause() {
        super.onPause();
    }

    final void loadFontFiles(String fontDirStr) {
        fontFiles.clear();
        File fontFolder = new File(Setting_FontType.fontDir);
        if (!fontFolder.exists()) {
            fontFolder.mkdir();
        }
        // A placeholder, never opened as a file; the adapter treats position 0 as the default
        // font.
        File defFontFile = new File("default", "默认字体");
        fontFiles.add(defFontFile);

        File files[] = new File(fontDirStr).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if ((filename.endsWith(".download")) || (filename.startsWith("."))) {
                    return false;
                }
                return true;
            }
        });
        if (files != null) {
            for (File f : files) {
                fontFiles.add(f);
            }
        }
        // Names are matched to file names without regard to case. Each missing name is inserted at
        // index 1, right after the default, so later names land above earlier ones.
        for (int i = 0; i < fontNames.length; i++) {
            boolean downloaded = false;
            for (File f : fontFiles) {
                if (f.getName().equalsIgnoreCase(fontNames[i])) {
                    downloaded = true;
                    break;
                }
            }
            if (!downloaded) {
                // Its path begins with fontDirs[i]; the adapter treats paths starting with "http"
                // as not yet downloaded.
                File remoteFont = new File(fontDirs[i], fontNames[i]);
                fontFiles.add(1, remoteFont);
            }
        }
        // A new adapter on every rebuild, seeded with the font saved in settings.
        adapter = new FontAdapter(context, fontFiles, settings.getFontType());
        fontList.setAdapter(adapter);
    }

    public void selectFont(String font) {
        settings.setFontType(font);
        adapter.setSelected(font);
        adapter.notifyDataSetChanged();
    }

    static void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载");
        // Horizontal style so the bar can show download progress.
        downloadProgress = new ProgressBar(context, null,
            android.R.attr.progressBarStyleHorizontal);
        builder.setView(downloadProgress);
        builder.setNegativeButton("取消", new DownloadCancelListener());
        downloadDialog = builder.create();
        downloadDialog.show();
        // The download starts as soon as the dialog is shown; the cancel button goes to
        // DownloadCancelListener.
        startDownload();
    }

    private static void startDownload() {
        worker = new Thread(downloadTask);
        worker.start();
    }

    protected class FontAdapter extends BaseAdapter {

        ArrayList<File> fonts;
        Context context;
        LayoutInflater inflater;
        String selectedPath;

        public FontAdapter(Context context, ArrayList<File> fonts, String selectedPath) {
            this.fonts = fonts;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.selectedPath = selectedPath;
        }

        public void setSelected(String selectedPath) {
            this.selectedPath = selectedPath;
        }

        @Override
        public int getCount() {
            return this.fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return this.fonts.get(position);
        }

        @Override
        public long getItemId(int location) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder type of ListItemAdapter to cache the row's views.
            ListItemAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.setting_fonttype_listview, null);
                holder = new ListItemAdapter.ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.fontname);
                holder.image = (ImageView) convertView.findViewById(R.id.fontselect);
                convertView.setTag(holder);
            } else {
                holder = (ListItemAdapter.ViewHolder) convertView.getTag();
            }
            // Recycled rows carry old state, so the check mark is hidden first and shown again
            // below only for the selected font.
            holder.image.setVisibility(View.INVISIBLE);
            File f = this.fonts.get(position);
            // The default entry and entries not yet downloaded use the default typeface. Others
            // are loaded from their file, falling back to the default typeface if that fails.
            if ((position <= 0) || f.getPath().startsWith("http")) {
                holder.title.setTypeface(null);
            } else {
                try {
                    holder.title.setTypeface(Typeface.createFromFile(f.getPath()));
                } catch (Exception ex) {
                    holder.title.setTypeface(null);
                }
            }
            holder.title.setText(FileHelper.getDisplayName(f.getName()));
            // The saved value "default" marks row 0; any other value marks the row whose path
            // equals it.
            if ((this.selectedPath.equals(f.getPath())) || ((position == 0) && (this.selectedPath.equals("default")))) {
                holder.image.setVisibility(View.VISIBLE);
            }
            if (f.getPath().startsWith("http")) {
                int i = 0;
                for (; i < fontNames.length; ++i) {
                    if (fontNames[i].equalsIgnoreCase(f.getName())) {
                        break;
                    }
                }
                // An unmatched name falls back to fontSizes[0]. A match at fontNames[2] shows
                // "1.5M". The index must stay below the three entries of fontSizes.
                if (i >= fontNames.length) {
                    i = 0;
                }
                holder.title.setText(FileHelper.getDisplayName(f.getName()) + " （点击下载，" + fontSizes[i] + "）");
            }
            return convertView;
        }

    }
}
