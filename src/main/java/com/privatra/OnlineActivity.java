/*
 * Hosts the online section: a WebView whose pages are chosen from a bottom tab grid, with one tab
 * title and link per entry of the resource arrays. The static block fills the raw links.
 * resolveUrls rebuilds the encoded links each time, plus a one-shot override of tab 0 taken from
 * the launching intent. switchTab highlights the grid cell and loads the link with the "uuid"
 * header. Handler messages defer the first load until the grid has children, show a local error
 * page and re-encode the page on resume. Back and bookshelf actions end in resetToLocal, which
 * clears web caches and hands over to LocalActivity.
 */
package com.privatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.app.ActivityRegistry;
import com.privatra.entity.GlobalDATA;
import com.privatra.url.UrlCodec;
import com.privatra.util.FileHelper;
import com.privatra.util.Logger;
import com.privatra.web.JSHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OnlineActivity extends Activity {
    /**
     * The length of navIcons sets the size of every other nav array, so each resource array copied
     * in the static block must have no more entries than this.
     */
    public static int navIcons[] = { R.drawable.ic_recommend, R.drawable.ic_rank, R.drawable.ic_category, R.drawable.ic_profile, R.drawable.ic_search };
    public static String navTitles[] = new String[navIcons.length];
    public static String navLinks[] = new String[navIcons.length];
    /**
     * Raw links as read from resources; navLinks holds their encoded forms, rewritten by
     * resolveUrls.
     */
    public static String navDefaultLinks[] = new String[navIcons.length];
    /**
     * Set only when an intent override or the reset after it applies; holds the encoded URL put
     * into tab 0.
     */
    public static String currentUrl;
    private static final String ERROR_URL = "file:///android_asset/web/error.html";
    private Context context;
    WebView webView;
    public static String userUrl;
    public static String fallbackUrl;
    private static final int MSG_DELAYED_LOAD = 256;
    private static final int MSG_LOAD_ERROR = 257;
    private static final int MSG_RESUME = 258;

    private Button backButton;
    private ProgressBar progressBar;
    private GridView tabGrid;
    private TabAdapter tabAdapter;
    private TextView titleView;

    private boolean firstResume;

    public static String bookshelfTitle = "书架";

    private int currentTab;

    private boolean gotoCloudShelf = false;
    /**
     * When non-null, this URL replaces tab 0 for the first load only; switchTab clears it
     * afterwards.
     */
    private String gotoLabaUrl = null;
    private boolean gotoUser = false;
    public static String cloudShelfUrl;
    int startTab = 0;

    /**
     * Sent with every in-app load, both tab loads and same-host link clicks; holds the "uuid"
     * client id.
     */
    private Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * Created in a field initializer, so it is bound to the main thread and its messages can touch
     * the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what) {
                case MSG_DELAYED_LOAD:
                    // The retry point for switchTab when grid children are not laid out yet; it
                    // always loads startTab, whatever index was asked for.
                    loadTab(startTab);
                    break;
                case MSG_LOAD_ERROR:
                    webView.loadUrl(ERROR_URL);
                    break;
                case MSG_RESUME:
                    final String url = webView.getUrl();
                    // A page under the first default link is reloaded as is; any other page is
                    // re-encoded and loaded only if its encoded form changed.
                    if (url != null && url.startsWith(navDefaultLinks[0])) {
                        webView.reload();
                    } else {
                        resolveUrls();
                        reloadCurrent(currentTab, false);
                    }
                    break;
            }
        }
        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_online);
        context = this;
        ActivityRegistry.add(this);
        initViews();
    }

    static {
        // Runs on first use of the class, so GlobalDATA.getInstance must already return a usable
        // Context by then.
        Context ctx = GlobalDATA.getInstance();
        String[] tabTitles = ctx.getResources().getStringArray(R.array.webTabTitleList);
        String[] tabLinks = ctx.getResources().getStringArray(R.array.webTabLinkList);
        String[] extraLinks = ctx.getResources().getStringArray(R.array.webExtraLinkList);
        for (int i = 0; i < tabTitles.length; i++) {
            navTitles[i] = tabTitles[i];
        }
        for (int i = 0; i < tabLinks.length; i++) {
            navLinks[i] = tabLinks[i];
            navDefaultLinks[i] = tabLinks[i];
        }
        // Index 3 is the user tab; resolveUrls swaps in fallbackUrl when its encoded form ends in
        // "=".
        userUrl = navDefaultLinks[3];
        fallbackUrl = extraLinks[0];
        cloudShelfUrl = extraLinks[1];
    }

    private void resolveUrls() {
        // A UrlCodec is built with the context before the static encode calls; the instance itself
        // is not kept.
        new UrlCodec(context);
        for (int ix=0; ix<navLinks.length; ix++) {
            navLinks[ix] = UrlCodec.encode(navDefaultLinks[ix]);
        }
        if (navLinks[3].endsWith("=")) {
            navLinks[3] = fallbackUrl;
        }
        // The overrides run in order and each writes navLinks[0], so if several flags are set the
        // last one applied wins: gotoUser beats gotoLabaUrl, which beats gotoCloudShelf.
        if (gotoCloudShelf) {
            currentUrl = UrlCodec.encode(cloudShelfUrl);
            navLinks[0] = currentUrl;
        }
        if (gotoLabaUrl != null) {
            currentUrl = UrlCodec.encode(gotoLabaUrl);
            navLinks[0] = currentUrl;
        }
        if (gotoUser) {
            currentUrl = UrlCodec.encode(userUrl);
            if (currentUrl.endsWith("=")) {
                currentUrl = fallbackUrl;
            }
            navLinks[0] = currentUrl;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        GlobalDATA.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startTab = bundle.getInt("curid", 0);
            gotoCloudShelf = bundle.getBoolean("gotocloudshelf", false);
            gotoLabaUrl = bundle.getString("gotolabaurl");
            gotoUser = bundle.getBoolean("gotouser", false);
        }

        progressBar = (ProgressBar) findViewById(R.id.webloadprogress);
        webView = (WebView) findViewById(R.id.webview);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (webView.getSettings().getUseWideViewPort()) {
            // An initial scale of 25 percent applies only when the settings already use a wide
            // viewport.
            webView.setInitialScale(25);        // set the init scale of web page
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        FileHelper fileHelper = new FileHelper();
        // Database and app cache both live under the helper's root path plus "/cache/web/",
        // created first so the directory exists.
        String dbPath = fileHelper.getRootPath() + "/cache/web/";
        fileHelper.createDir("/cache/web/");
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCachePath(dbPath);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient(context));
        // Page scripts reach JSHandler under the name "PrivatraJs"; ViewClient keeps pages from
        // other hosts out of this WebView.
        webView.addJavascriptInterface(new JSHandler(this), "PrivatraJs");

        GlobalDATA.getInstance();
        extraHeaders.put("uuid", GlobalDATA.mClientId);

        titleView = (TextView) findViewById(R.id.top_text2);

        // tab bar
        tabGrid = (GridView) findViewById(R.id.bottom_tab);
        tabAdapter = new TabAdapter(this, navIcons, navTitles);
        tabGrid.setAdapter(tabAdapter);
        // One column per title keeps all tabs in a single row.
        tabGrid.setNumColumns(navTitles.length);
        tabGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                loadTab(position);
            }
        });

        resolveUrls();
        // The first load is posted 2 ms later so the grid has a chance to create its child views;
        // switchTab re-posts if they are still missing.
        handler.sendEmptyMessageDelayed(MSG_DELAYED_LOAD, 2);

        Button bookshelfButton = (Button) findViewById(R.id.top_text1);
        bookshelfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                resetToLocal();
            }

        });

        backButton = (Button) findViewById(R.id.top_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    resetToLocal();
                }
            }
        });

        // -1 means no tab is highlighted yet, so switchTab skips clearing an old background and
        // the same-tab check never matches.
        currentTab = -1;
        // The first onResume follows onCreate, whose delayed load is already queued, so only later
        // resumes send MSG_RESUME.
        firstResume = true;
    }

    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // other hosts open in the browser, without the client header or the script bridge
            if (!Uri.parse(navDefaultLinks[0]).getAuthority().equalsIgnoreCase(Uri.parse(url).getAuthority())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Loading the URL here lets extraHeaders go along; returning true keeps the WebView
            // from loading it a second time without them.
            view.loadUrl(url, extraHeaders);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
            // The failed page is stopped and blanked, then the error page is loaded through the
            // handler instead of inside this callback.
            view.stopLoading();
            view.clearView();
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOAD_ERROR;
            handler.sendMessage(msg);
        }
    };

    private class ChromeClient extends WebChromeClient {
        private Context context = null;
        public ChromeClient(Context context)
        {
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            // Alerts are confirmed at once and no dialog is shown; returning true tells the
            // WebView the alert was handled.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webview, int progress) {
            // The bar shows while a page loads and hides at 100.
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
        
        @Override
        public void onReceivedTitle(WebView webview, String title) {
            if (title != null) {
                titleView.setText(title);
            } else {
                // A page without a title shows the title of the current tab.
                titleView.setText(navTitles[currentTab]);
            }
            super.onReceivedTitle(webview, title);
        }
    };

    final void loadTab(int index) {
        switchTab(index, false, false);
    }

    private void switchTab(int index, boolean force, boolean reload) {
        // Indexes outside the tab range are ignored.
        if (index < 0 || index >= navTitles.length) return;

        final String url = webView.getUrl();
        // Re-selecting the showing tab does nothing while the page is under the first default
        // link, whichever tab that is; a tab whose page has moved elsewhere is loaded again.
        if (currentTab == index && reload == false && url != null
                && url.startsWith(navDefaultLinks[0])) 
        {
            return;
        }

        // Links are re-encoded on every switch, so a pending intent override is applied to this
        // load.
        resolveUrls();
        View view = tabGrid.getChildAt(index);
        // A missing child means the grid is not laid out; the retry message later loads startTab.
        if (view == null) {
            handler.sendEmptyMessageDelayed(MSG_DELAYED_LOAD, 2);
            return;
        }
        if (currentTab != -1) {
            view = tabGrid.getChildAt(currentTab);
            if (view == null) {
                handler.sendEmptyMessageDelayed(MSG_DELAYED_LOAD, 2);
                return;
            } else {
                // Removes the highlight from the tab that was selected before.
                view.setBackgroundDrawable(null);
            }
        }
        
        view = tabGrid.getChildAt(index);
        view.setBackgroundResource(R.drawable.bg_mainbutton);
        currentTab = index;
        webView.loadUrl(navLinks[index], extraHeaders);
        Logger.log("index = " + index + "," + navLinks[index]);
        
        // The intent overrides are one-shot: after their first load, tab 0 goes back to its
        // encoded default and the flags are cleared.
        if (gotoCloudShelf || gotoUser || gotoLabaUrl != null) {
            new UrlCodec(context);
            navLinks[0] = UrlCodec.encode(navDefaultLinks[0]);
            currentUrl = navLinks[0];
            gotoCloudShelf = false;
            gotoUser = false;
            gotoLabaUrl = null;
        }

    }

    /**
     * Re-encodes the page now shown and loads it only when the result differs. If "P30=" appears
     * after the start and ends the URL, it and the character before it are dropped first:
     * "h?a=1&P30=" gives "h?a=1". If "P30=" has a value after it, nothing is reloaded.
     */
    final void reloadCurrent(int index, boolean force) {
        final String url = webView.getUrl();
        if (url == null) return;
        String orgUrl;
        int ix = url.indexOf("P30=");
        if (ix > 0) {
            if (url.endsWith("P30=") == false) {
                return;
            }
            ix = ix - 1;
            orgUrl = url.substring(0, ix);
        } else {
            orgUrl = url;
        }
        new UrlCodec(context);
        String newUrl = UrlCodec.encode(orgUrl);
        // Case-insensitive equality means an unchanged page is not loaded again.
        if (url.equalsIgnoreCase(newUrl) == false) {
            webView.loadUrl(newUrl, extraHeaders);
            Logger.log("re:" + newUrl);
        }
    }

    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        if (firstResume == false) {
            handler.sendEmptyMessage(MSG_RESUME);
        }
        firstResume = false;
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        ActivityRegistry.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is handled here; auto-repeated events from holding the
                // key go to the default handling.
                if (event.getRepeatCount() == 0) {
                    handleBack();
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back order: on no page or the error page, go to the local view. Tab 0 showing its own link
     * also goes local. Any other tab showing its own link returns to tab 0. Otherwise step back in
     * history, or go local when there is no history. Always reports the key as handled.
     */
    final boolean handleBack() {
        final String url = webView.getUrl();
        if (url == null || ERROR_URL.equalsIgnoreCase(url)) {
            resetToLocal();
        } else if (currentTab == 0){
            if (navLinks[currentTab].equalsIgnoreCase(url)) {
                resetToLocal();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                resetToLocal();
            }
        } else {
            if (navLinks[currentTab].equalsIgnoreCase(url)) {
                loadTab(0);
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                resetToLocal();
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 0 is the refresh entry that onOptionsItemSelected matches.
        menu.add(0, 0, 0, getString(R.string.onlineactivity_refresh));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case 0:
                // clearCache(false) keeps disk files; the page is then reloaded.
                webView.clearCache(false);
                webView.reload();
                break;
            default:
                break;
        }
        return true;
    }

    final void resetToLocal() {
        // clearCache(true) also drops disk files, and the named WebView databases are deleted
        // before switching. finish() takes this activity off the back stack.
        webView.clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCookiesChromium.db");
        Intent intent = new Intent(this, LocalActivity.class);
        startActivity(intent);
        finish();
    }
}
