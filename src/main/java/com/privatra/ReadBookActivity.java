/*
 * Lists the chapters of one book, 50 per page. A background thread reads the chapters from BookDao
 * and posts to a main-thread handler, which computes the page count, fills the current page and
 * swaps the progress view for the book box. Prev and next step through pages. The page text and
 * jump views open MyGridView, whose "curpage" result selects a page. A chapter tap opens
 * ReadActivity with the book id, chapter id and chapter order.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDao;

import java.util.ArrayList;
import java.util.List;

public class ReadBookActivity extends Activity {
    int bookId;
    Context context;
    TextView pageText;
    List<ChapterEntity> chapters;
    List<ChapterEntity> pagedChapters;
    ChapterAdapter chapterAdapter;
    int totalChapters;
    int pageCount;
    /**
     * Pages are 1-based; currentPage stays between 1 and totalPages through the prev and next
     * buttons.
     */
    int pageSize = 50;
    int currentPage = 1;
    int totalPages;

    LinearLayout progressBar;
    LinearLayout bookBox;
    LinearLayout offnetBar;
    ListView chapterList;
    List<BookMarkEntity> bookmarks;

    static final int MSG_LOAD_CHAPTERS = 304;
    static final int MSG_LOAD_DONE = 305;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readbook);
        // initViews runs first because it reads bookId and sets context, which the adapter and the
        // loader below use.
        initViews();
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        bookBox = (LinearLayout) findViewById(R.id.bookbox);
        chapterList = (ListView) findViewById(R.id.bookcontentlist);
        offnetBar = (LinearLayout) findViewById(R.id.offnetBar);
        // pagedChapters is the adapter's backing list; refreshPage refills it in place and
        // notifies, so the adapter never needs replacing.
        pagedChapters = new ArrayList<ChapterEntity>();
        chapterAdapter = new ChapterAdapter(context, pagedChapters);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current page's slice, not the whole book.
                ChapterEntity chapter = pagedChapters.get(position);
                Intent i = new Intent(context, ReadActivity.class);
                i.putExtra("bookid", bookId);
                i.putExtra("chapterid", chapter.Id);
                i.putExtra("chapterorder", chapter.Order);
                startActivity(i);
            }
        });

        // Created before showLoading, since the loader thread posts to this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_LOAD_CHAPTERS:
                    {
                        if (chapters != null && chapters.size() > 0) {
                            // Counts are recomputed only when more chapters arrived than before.
                            // With 120 chapters: 120 / 50 = 2, and the remainder of 20 adds a
                            // page, giving 3.
                            if (totalChapters < chapters.size()) {
                                totalChapters = chapters.size();
                                pageCount = totalChapters / pageSize;
                                // a partly filled last page still counts
                                if (totalChapters % pageSize > 0) {
                                    pageCount++;
                                }
                                if (pageCount == 0) {
                                    pageCount = 1;
                                }
                                totalPages = pageCount;
                            }
                            refreshPage();
                        }
                        // LOAD_DONE is sent even when no chapters came back, so the progress view
                        // still hides and the book box shows an empty list.
                        handler.sendEmptyMessage(MSG_LOAD_DONE);
                    }
                    break;
                    case MSG_LOAD_DONE:
                        bookBox.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };


        // bookId was set by initViews; the offnet button runs the same load again.
        showLoading(bookId);
    }

    private void initViews()
    {
        context = this;

        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null here, as the book id and the labels below all come from it.
        bookId = bundle.getInt("bookid");

        Button bookshelfButton = (Button) findViewById(R.id.top_text1);
        bookshelfButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, LocalActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button button = (Button) findViewById(R.id.offnet_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading(bookId);
            }
        });
        
        TextView bookName = (TextView) findViewById(R.id.bookname);
        TextView bookAuthor = (TextView) findViewById(R.id.author);
        TextView bookIsFinished = (TextView) findViewById(R.id.isfinished);
        bookName.setText(bundle.getString("bookname"));
        bookAuthor.setText("作者：" + bundle.getString("bookauthor"));
        bookIsFinished.setText("状态：" + bundle.getString("bookisfinished"));

        pageText = (TextView) findViewById(R.id.textpage);
        // The page text and the jump view share one listener, both opening the page picker.
        pageText.setOnClickListener(pageClickListener);
        TextView jump = (TextView) findViewById(R.id.jump);
        jump.setOnClickListener(pageClickListener);
        TextView next = (TextView) findViewById(R.id.nextpage);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < totalPages) {
                    currentPage++;
                    refreshPage();
                }
            }
        });
        TextView pre = (TextView) findViewById(R.id.prepage);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 1) {
                    currentPage--;
                    refreshPage();
                }
            }
        });
    }

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent();
            intent.setClass(context, MyGridView.class);
            Bundle bundle = new Bundle();
            // The picker receives the total and current page and is expected to return "curpage"
            // with RESULT_OK.
            bundle.putInt("totalpage", totalPages);
            bundle.putInt("curpage", currentPage);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    };

    final void updatePageText() {
        pageText.setText(Integer.toString(currentPage) + "/"
                + Integer.toString(totalPages));
    }

    /**
     * Copies the current page's slice into the adapter list. With 120 chapters on page 3: end 150
     * is clamped to 120, giving entries 100 to 119, so 20 items. addAll copies, so the subList
     * view is not kept.
     */
    final void refreshPage()
    {
        pagedChapters.clear();
        int endIndex = currentPage * pageSize;
        if (endIndex > totalChapters) endIndex = totalChapters;
        List<ChapterEntity> sub =
            chapters.subList((currentPage - 1) * pageSize, endIndex);
        pagedChapters.addAll(sub);
        chapterAdapter.notifyDataSetChanged();
        updatePageText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // A missing extra keeps the current page.
            currentPage = data.getIntExtra("curpage", currentPage);
            refreshPage();
        }
    }

    private void showLoading(final int bookId)
    {
        bookBox.setVisibility(View.GONE);
        offnetBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The worker assigns the chapters field before posting, and the handler reads it only
        // after that message arrives.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run()
            {
                BookDao bookDao = BookDao.getInstance(context);
                waitForDb(bookDao.getReadableDatabase());
                chapters = bookDao.getChapters(bookId);
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_CHAPTERS;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Polls every 10 ms while the database reports a lock held by this or another thread; an
     * interrupt is printed and the polling goes on.
     */
    private void waitForDb(SQLiteDatabase bookDb) {
        while(bookDb.isDbLockedByOtherThreads()
                || bookDb.isDbLockedByCurrentThread())
        {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
