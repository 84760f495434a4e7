/*
 * Base for services bound to one base URL. Subclasses build request URLs with buildUrl or getUrl,
 * then call getEntity, fetchString, postEntity, postForm or postFormData. Each request gets a new
 * AppHttpClient from clientFor, which merges the getUserAgent and useHttps hooks with any
 * EndpointConfig stored for that exact URL. The onRequest hook runs just before execute, and every
 * attempt ends by passing its response, possibly null, to cacheResponse. Non-200 replies and
 * exceptions are logged and returned as null.
 */
package fm.muses.android.phone.h;

import android.text.TextUtils;

import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.http.HttpUtils;
import fm.muses.android.phone.http.ServerRedirect;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequester {

    /**
     * Null, so the default getUserAgent makes createClient fall back to its built-in browser
     * string.
     */
    protected static final String unsetValue = null;
    private static final String TAG = HttpRequester.class.getSimpleName();

    /**
     * Keyed by URL string and guarded by synchronizing on the map itself. A value is the latest
     * HttpResponse, or null when the request failed before a reply.
     */
    private final Map responseCache = new HashMap();
    /**
     * Plain HashMap keyed by the URL as given, before ServerRedirect.rewrite; takeConfig reads and
     * prunes it without locking.
     */
    private final Map endpointConfigs = new HashMap();

    private String baseUrl;

    public HttpRequester(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Looks the config up by exact URL. A oneShot config is removed on first use, so a second
     * request to the same URL goes back to the hooks, while a config with oneShot false keeps
     * applying.
     */
    private EndpointConfig takeConfig(String url) {
        final EndpointConfig config = (EndpointConfig) endpointConfigs.get(url);
        if (config != null && config.oneShot) {
            endpointConfigs.remove(url);
        }
        return config;
    }

    /**
     * A null entity gives null. A Content-Encoding of gzip (with an 8 KiB buffer) or deflate,
     * matched ignoring case, is decompressed and decoded with the charset from Content-Type. Any
     * other or missing encoding goes through EntityUtils.toString as is. Any exception, including
     * a corrupt compressed stream, is logged and yields null.
     */
    public static String readEntity(HttpEntity entity) {
        String result = null;
        InflaterInputStream decompressor = null;
        String encoding = null;
        try {
            if (entity != null) {
                boolean decompress = false;

                final Header contentEncoding = entity.getContentEncoding();
                Logger.debugFormat(TAG, "Response encoding = %s.", contentEncoding);
                if (contentEncoding != null) {
                    encoding = contentEncoding.getValue();
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        decompress = true;
                        Logger.debug(TAG, "Wrapping result with gzip encoding.");
                        decompressor = new GZIPInputStream(entity.getContent(), 8 * 1024);
                    } else if ("deflate".equalsIgnoreCase(encoding)) {
                        decompress = true;
                        Logger.debug(TAG, "Wrapping result with deflate encoding.");
                        decompressor = new InflaterInputStream(entity.getContent());
                    }
                }

                if (decompress && decompressor != null) {
                    encoding = EntityUtils.getContentCharSet(entity);
                    Logger.debug(TAG, "Decompressing result...");

                    result = HttpUtils.readStream(decompressor, encoding);
                } else {
                    result = EntityUtils.toString(entity);
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "request error " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    protected UrlBuilder buildUrl(boolean forceHttpsIfPossible) {
        String url = baseUrl;
        if (forceHttpsIfPossible && url.startsWith("http:")) {
            url = url.replaceFirst("http", "https");
        }
        return new UrlBuilder(url);
    }

    protected final HttpEntity postForm(String url, List data, String encoding)
            throws UnsupportedEncodingException {
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, encoding);
        return postEntity(url, entity);
    }

    /**
     * Stores the response only for urls already present in the cache.
     */
    protected void cacheResponse(String url, HttpResponse response) {
        synchronized (responseCache) {
            if (responseCache.containsKey(url)) {
                responseCache.put(url, response);
            }
        }
    }

    /**
     * 在 HttpRequester 向服务器发送请求前回调。
     */
    protected void onRequest(HttpRequest request, String url, Object... args) {}

    /**
     * Sends the pairs as a UTF-8 URL-encoded form. Every Java platform must support UTF-8, so the
     * catch returning null is not expected to run.
     */
    protected final HttpEntity postFormData(String url, List payload) {

        try {
            return postForm(url, payload, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the live body of a 200 reply, so callers read it, for example with readEntity, while
     * the connection is still open; any other status or an exception gives null. For a
     * StringEntity, its content encoding and content type are also set as request headers.
     */
    protected final HttpEntity postEntity(String url, HttpEntity entityToSend) {
        HttpEntity resultEntity = null;
        HttpResponse response = null;
        try {
            final AppHttpClient client = clientFor(url);
            final HttpPost request = new HttpPost(ServerRedirect.rewrite(url));

            if (entityToSend != null) {
                request.setEntity(entityToSend);

                if (entityToSend instanceof StringEntity) {
                    StringEntity realEntity = (StringEntity)entityToSend;
                    request.setHeader(realEntity.getContentEncoding());
                    request.setHeader(realEntity.getContentType());

                    Logger.errorFormat("yzc", "POST contentLEGTH %s.", realEntity.getContentLength());
                }

            }

            Logger.errorFormat("yzc", "POST content to url %s.", url);
            Logger.debugFormat(TAG, "POST content to url %s.", url);
            onRequest(request, url);
            response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            Logger.errorFormat("yzc", "Responsed from url %s : %d.", url, statusCode);
            Logger.debugFormat(TAG, "Responsed from url %s : %d.", url, statusCode);

            if (HttpStatus.SC_OK == statusCode) {
                resultEntity = response.getEntity();
            } else {
                Logger.errorFormat(TAG, "Server response error : %s ", response.getStatusLine());
            }

        } catch (Exception e) {
            Logger.error(TAG, "Failed to post content.");
            e.printStackTrace();
        } finally {
        	// Runs on success, error status and exception alike. response is still null when
        	// clientFor, the forbid interceptor or execute threw.
        	cacheResponse(url, response);
        }

        return resultEntity;
    }

    protected final HttpEntity getEntity(String url) {
        HttpEntity resultEntity = null;
        HttpResponse response = null;
        try {
            final AppHttpClient client = clientFor(url);
            final HttpGet request = new HttpGet(ServerRedirect.rewrite(url));

            onRequest(request, url);
            Logger.debugFormat(TAG, "GET content from url %s.", url);
            response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            Logger.errorFormat("yzc", "Responsed from url %s : %d.", url, statusCode);

            if (HttpStatus.SC_OK == statusCode) {
                resultEntity = response.getEntity();
            } else {
                Logger.errorFormat(TAG, "Server response error : %s ", response.getStatusLine());
            }

        } catch (Exception e) {
            Logger.error(TAG, "request error " + e.toString());
            e.printStackTrace();
        } finally {
           cacheResponse(url, response);
        }

        return resultEntity;
    }

    protected UrlBuilder getUrl() {
        return buildUrl(false);
    }

    /**
     * Null when getEntity returned null, since readEntity passes null through.
     */
    protected final String fetchString(String url) {
        HttpEntity entity = getEntity(url);
        return readEntity(entity);
    }

    /**
     * takeConfig runs on every call, so a one-shot config is used up even when the request later
     * fails. Example: getUserAgent() null and a config with userAgent "X" and useHttps true give
     * createClient("X", true).
     */
    protected AppHttpClient clientFor(String url) {
        String userAgent = getUserAgent();
        boolean useHttps = useHttps();

        // overrides...
        EndpointConfig config = takeConfig(url);
        // A matching config replaces useHttps() outright. An empty userAgent keeps getUserAgent().
        if (config != null) {
            useHttps = config.useHttps;
            userAgent = TextUtils.isEmpty(config.userAgent) ? userAgent : config.userAgent;
        }

        return AppHttpClient.createClient(userAgent, useHttps);
    }

    /**
     * Passed on as forceAcceptHttps; https checks certificates either way. default:false
     */
    protected boolean useHttps() {
        return false;
    }

    /**
     * @return null if you are not going to set UserAgent.
     */
    protected String getUserAgent() {
        return unsetValue;
    }

}
