/*
 * Builds Apache HttpClient instances and uses a new one for each static helper call. fetchString
 * sends a GET to the URL after ServerRedirect.rewrite and returns the body, fetchJson parses that
 * body, and saveToFile streams it to disk. Each helper shuts its client's connection manager down
 * in a finally block, and logs non-200 replies and exceptions before reporting them as null or
 * false. The request processor of every client carries the forbid interceptor, which checks the
 * per-thread forbidHttp flag before a request is sent.
 */
package fm.muses.android.phone.h;

import android.text.TextUtils;

import fm.muses.android.phone.http.ServerRedirect;
import fm.muses.android.phone.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHttpClient extends DefaultHttpClient {

    /**
     * Per-thread flag that ForbidHttpInterceptor reads through package access. On a thread whose
     * value is Boolean.TRUE, every request from any AppHttpClient is rejected before it is sent;
     * null or FALSE lets requests through. Because it is a ThreadLocal, setting it on one thread
     * leaves other threads unaffected.
     */
    static final ThreadLocal forbidHttp = new ThreadLocal();
    private static final HttpRequestInterceptor forbidInterceptor = new ForbidHttpInterceptor();
    private static final String TAG = AppHttpClient.class.getSimpleName();

    /**
     * Read by createHttpContext. When false, HttpClient's cookie interceptors find no store in the
     * context, so cookies are neither sent nor kept.
     */
    private boolean cookieStoreEnabled = false;

    private AppHttpClient(ClientConnectionManager clientConnectionManager, HttpParams httpParams) {
        super(clientConnectionManager, httpParams);
    }

    public static AppHttpClient createDefaultClient() {
        return createClient(null, false);
    }

    /**
     * Each call builds a new client with its own connection manager, and the static helpers below
     * call it once per request. Connect and read timeouts are both 10 s (10 * 1000 ms). A null or
     * empty userAgent falls back to the fixed browser string. https always checks the server's
     * certificate and host name, whatever forceAcceptHttps says.
     */
    public static AppHttpClient createClient(String userAgent, boolean forceAcceptHttps) {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, TextUtils.isEmpty(userAgent)
                ? "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.8) Gecko/20100202 Firefox/3.5.8 GTB6"
                : userAgent);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new AppHttpClient(manager, httpParams);
    }

    public static String fetchString(String url) {
        final AppHttpClient client = createDefaultClient();
        try {
            final HttpGet request = new HttpGet(ServerRedirect.rewrite(url));
            final HttpResponse result = client.execute(request);
            // Only 200 counts as success; any other code, even 204, is logged and gives null.
            if (HttpStatus.SC_OK == result.getStatusLine().getStatusCode()) {
                return EntityUtils.toString(result.getEntity());
            } else {
                Logger.errorFormat(TAG, "Server reply error : %s", result.getStatusLine());
                return null;
            }

        } catch (Exception e) {
            // I/O errors, a malformed URL rejected by HttpGet and the forbid interceptor's
            // RuntimeException all end here and become null.
            Logger.error(TAG, "request error " + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return expression has already read the body into a string, so the
            // text is complete before the pool is closed.
            client.getConnectionManager().shutdown();
        }
    }

    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Returns true only when a 200 reply wrote at least one byte. A null file throws
     * IllegalArgumentException, while a null or empty url returns false and leaves any existing
     * file in place; otherwise the old file is deleted first, so a failed download leaves no file
     * at all.
     */
    public static boolean saveToFile(String url, File file) {
        if (file == null) {
            throw new IllegalArgumentException("saveToFile may not be null.");
        }

        boolean succeed = false;

        if (!TextUtils.isEmpty(url)) {

            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            final AppHttpClient client = createDefaultClient();
            try {
                final HttpGet request = new HttpGet(ServerRedirect.rewrite(url));
                final HttpResponse response = client.execute(request);

                int code = response.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == code) {

                    // A file with no parent directory makes getParentFile() return null; the
                    // NullPointerException is caught below and the method returns false.
                    file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    response.getEntity().writeTo(fos);

                    // writeTo writes straight to the unbuffered FileOutputStream, so length()
                    // already counts the bytes even though the stream is closed only in finally.
                    // An empty body deletes the created file and leaves succeed false.
                    if (file.length() != 0l) {
                        succeed = true;
                    } else if (file.length() == 0l && file.exists()) {
                        file.delete();
                    }

                } else {
                    Logger.error(TAG, "server reply error:" + code);
                }

            } catch (Exception e) {
                Logger.error(TAG, "request error " + e.toString());
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                client.getConnectionManager().shutdown();
            }

        }
        return succeed;
    }

    /**
     * Returns null when fetchString does, or when the body is not a JSON object, for example a
     * top-level array; in that case the raw text is logged.
     */
    public static JSONObject fetchJson(String url) {
        String result = fetchString(url);
        if (result != null) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                Logger.error(TAG, "Failed to parse string as JSON.");
                Logger.errorFormat(TAG, "--> %s", result);
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds the context from scratch instead of calling the parent, putting the auth scheme,
     * cookie spec and credentials registries under HttpClient's standard attribute names.
     */
    @Override
    protected HttpContext createHttpContext() {
        HttpContext httpContext = new BasicHttpContext();
        httpContext.setAttribute("http.authscheme-registry", getAuthSchemes());
        httpContext.setAttribute("http.cookiespec-registry", getCookieSpecs());
        httpContext.setAttribute("http.auth.credentials-provider", getCredentialsProvider());
        if (cookieStoreEnabled) {
            httpContext.setAttribute("http.cookie-store", getCookieStore());
        }
        return httpContext;
    }

    /**
     * Appends the forbid check to the parent's default interceptor chain instead of replacing it.
     */
    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        final BasicHttpProcessor httpProcessor = super.createHttpProcessor();
        httpProcessor.addRequestInterceptor(forbidInterceptor);
        return httpProcessor;
    }

}
