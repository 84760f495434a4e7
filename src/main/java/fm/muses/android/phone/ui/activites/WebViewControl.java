/*
 * Sets up and drives a WebView found in a host activity's layout, without being an activity
 * itself. loadPage rewrites the URL, and WebViewControlLoadThread checks it with a blocking HTTP
 * GET before posting loadUrl to the WebView. The installed WebPageClient and WebChromeCallback
 * handle page events, and failed checks are reported through the host's handler.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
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

public class WebViewControl {
    /**
     * Rewritten target URL, set by loadPage and read by the load thread.
     */
    String url;
    WebView webView;
    private RotateProgressBar loadBar;
    static final String TAG = WebViewControl.class.getSimpleName();
    /**
     * These two listeners are stored by the setters, and nothing in this class reads them.
     */
    NavigationListener navigationListener;
    JsPromptListener promptListener;

    private StatisticsActivity host;

    /**
     * The host must already have its content view, since both views are looked up at once. A
     * missing view throws IllegalArgumentException before any setup.
     */
    public WebViewControl(StatisticsActivity host) {
        this.host = host;

        webView = (WebView) host.findViewById(R.id.webview);
        loadBar = (RotateProgressBar) host.findViewById(R.id.web_load_bar);

        if (webView == null || loadBar == null) {
            throw new IllegalArgumentException("WebViewControl can't find webview or prgoressbar");
        }

        setupWebView();
    }

    void setProgress(int progress) {
        loadBar.setProgress(progress);
    }

    /**
     * Same check as in WebBrowserActivity: an 8000 ms connection timeout, a pool of four, and true
     * only for HTTP 200. Other statuses and exceptions send a message to the host's handler and
     * return false.
     */
    final Boolean isUrlReachable(String urlString) {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, "Android/0.0.1");
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(4));
        ConnManagerParams.setMaxTotalConnections(params, 4);
        DefaultHttpClient client = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(urlString);
        try {
            int responseCode = client.execute(request).getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == responseCode) {
                return true;
            } else {
                Message msg = new Message();
                msg.what = 1234;
                this.host.handler.sendMessage(msg);
                return false;
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 1234;
            this.host.handler.sendMessage(msg);
            e.printStackTrace();
        }
        return false;
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 1048576 bytes (1 MiB), and the app cache and database share
        // the host's cache directory.
        webSettings.setAppCacheMaxSize(1048576L);
        webSettings.setAppCachePath(this.host.getCacheDir().getAbsolutePath());
        webSettings.setDatabasePath(this.host.getCacheDir().getAbsolutePath());
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeCallback(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnTouchListener(new WebViewControlTouchListener(this));
    }

    protected WebView getWebView() {
        return this.webView;
    }

    public void setPromptListener(JsPromptListener promptListener) {
        this.promptListener = promptListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    protected void loadPage(String url) {
        // Unlike WebBrowserActivity, every URL, local assets included, goes through the background
        // reachability check.
        this.url = fm.muses.android.phone.http.ServerRedirect.rewrite(url);
        (new WebViewControlLoadThread(this)).start();
    }

    public void setLoading(boolean loading) {
        loadBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Launches a VIEW intent for the link in another app and returns true, so the WebView never
     * follows it. Failures to start are ignored.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            this.host.startActivity(intent);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * showTimeout also reveals the timeout panel, while hideLoading only hides the spinner and the
     * WebView.
     */
    protected void showTimeout() {
        loadBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        host.findViewById(R.id.web_timeout).setVisibility(View.VISIBLE);
    }

    public void injectConnectionType(String type) {
        // Must run on the UI thread. For type "wifi", the page runs
        // window.navigator.connection={type:'wifi'}.
        webView.loadUrl(String.format("javascript:window.navigator.connection={type:'%s'};", type));
    }

    public void hideLoading() {
        loadBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }
}
