/*
 * Hosts one WebView page with a progress bar, a spinner and a timeout panel. loadPage stores the
 * rewritten URL, BrowserLoadThread checks it with a blocking HTTP GET, and only a 200 answer leads
 * to loadUrl on the UI thread. BrowserWebViewClient and BrowserChromeClient call back into
 * setLoading, setLoadProgress and onTimerTick. Link clicks go through shouldOverrideUrl and
 * openExternally, both protected so subclasses can change them.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.RotateProgressBar;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class WebBrowserActivity extends StatisticsActivity {
    protected BottomBar bottomBar;
    WebView webView;
    /**
     * Rewritten target URL, written by loadPage and read by BrowserLoadThread on its worker
     * thread.
     */
    String url;
    private ProgressBar loadProgressBar;
    private RotateProgressBar rotateProgressBar;
    static final String TAG = WebBrowserActivity.class.getSimpleName();

    /**
     * Created along with the instance, so the client already exists when onCreate reaches
     * setupWebView.
     */
    private WebViewClient webViewClient = new BrowserWebViewClient(this);

    void setLoadProgress(int progress) {
        loadProgressBar.setProgress(progress);
    }

    /**
     * Blocking reachability check that must run off the UI thread. It returns true only for an
     * HTTP 200 answer.
     */
    final Boolean isUrlReachable(String urlString) {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, "Android/0.0.1");
        // Only connection setup is time-limited, to 8000 ms. The pool allows four connections per
        // route and four in total.
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(4));
        ConnManagerParams.setMaxTotalConnections(params, 4);
        DefaultHttpClient client = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(urlString);

        try {
            int statusCode = client.execute(request).getStatusLine().getStatusCode();
            // Any other status, or any exception from the request, sends a message with the same
            // what code to the activity's handler and returns false.
            if (HttpStatus.SC_OK == statusCode) {
                return true;
            } else {
                Message msg = new Message();
                msg.what = 1234;
                handler.sendMessage(msg);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1234;
            handler.sendMessage(msg);
            return false;
        }
    }

    /**
     * Runs after onCreate has assigned rotateProgressBar, so setLoading later finds both bars set.
     */
    private void bindViews() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        loadProgressBar = (ProgressBar) findViewById(R.id.web_load_bar);
        setupWebView();
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }

    protected void loadPage(String url) {
        this.url = fm.muses.android.phone.http.ServerRedirect.rewrite(url);
        // The asset test and the direct load use the argument as passed, while the worker loads
        // the rewritten this.url. Empty and network URLs go through the reachability check, and
        // asset pages load at once.
        if (TextUtils.isEmpty(url)
            || !url.startsWith("file:///android_asset/")) {
            BrowserLoadThread worker = new BrowserLoadThread(this);
            worker.start();
        } else {
            webView.loadUrl(url);
        }
    }

    public void setLoading(boolean loading) {
        loadProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        rotateProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The default of false hands every link to openExternally. A subclass returns true to handle a
     * URL itself.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onTimerTick() {
        // Also reached from BrowserWebViewClient.onReceivedError, so load errors and timeouts end
        // on the same screen.
        webView.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.web_timeout).setVisibility(View.VISIBLE);
    }

    protected WebView getWebView() {
        return webView;
    }

    protected boolean openExternally(WebView view, String url) {
        // Asks the system to view the URL in another app. A failure to start is ignored, and true
        // is returned either way so the WebView does not load the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, and rotateProgressBar before bindViews.
        setContentView(R.layout.web_activity);
        rotateProgressBar = (RotateProgressBar) findViewById(R.id.web_rotate_load_bar);
        bindViews();
    }
}
