/*
 * Apache HttpClient subclass for posting data with retries and reading decoded response bodies.
 * create builds the client through newInstance, which sets timeouts, the user agent and the http
 * and https schemes on a thread-safe connection manager. post records POST in the method field and
 * runs executeWithRetry, which dispatches on that field to executePost. Each attempt rewrites the
 * URL through ServerRedirect.rewrite and turns off redirect following. getResponseString then
 * unwraps gzip or deflate through decodeEntityAsStream and reads the text with readStream.
 */
package com.talsalin.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import fm.muses.android.phone.http.ServerRedirect;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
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

public class HttpRequestClient extends DefaultHttpClient {
	private  String method = "GET";
	/**
	 * retryCount 0 means a single attempt. retryDelayMillis is the pause after every attempt that
	 * does not return a 200 or 301.
	 */
	private  int retryCount = 0;
	private  long retryDelayMillis = 3000;
	static final String logTag = HttpRequestClient.class.getSimpleName();

	private static final HttpRequestInterceptor requestInterceptor = new DefaultRequestInterceptor();
	static final ThreadLocal requestsForbidden = new ThreadLocal();
	
	private HttpRequestClient(String userAgent, boolean relax) {
		this.newInstance(userAgent, false);
	}

    private HttpRequestClient(final ClientConnectionManager conman, final HttpParams params) {
        super(conman, params);
    }


	/**
	 * The returned client is built with relax false, so https uses the standard SSLSocketFactory.
	 */
	public static HttpRequestClient create(String userAgent) {
		return new HttpRequestClient(userAgent, false).newInstance(userAgent, false);
	}

	

	/**
	 * A null entity gives null. When the body has a content encoding other than gzip or deflate,
	 * decodeEntityAsStream returns null and readStream then throws IllegalArgumentException.
	 */
	public static String getResponseString(HttpEntity entity) {
		if (entity == null) {
			return null;
		} else {
			Header h = entity.getContentEncoding();
			Log.d(logTag, "Response encoding = " + h);
			InputStream is = decodeEntityAsStream(entity);
			return readStream(is, EntityUtils.getContentCharSet(entity));
		}
	}
	
	/**
	 * Failures are logged and swallowed, so a null result means the request did not complete. Any
	 * status code, errors included, is returned as is.
	 */
	private final HttpResponse executeGet(String url, NameValuePair2[] headers) {
		HttpResponse resp = null;
		try {
			this.setHeaders(headers);
			HttpGet get = new HttpGet(ServerRedirect.rewrite(url));
			Logger.logDebug(logTag, "GET content from url " + url);
			get.getParams().setParameter("http.protocol.handle-redirects", false);
			resp = this.execute(get);
			int statusCode = resp.getStatusLine().getStatusCode();
			Logger.logDebug(logTag, "Responsed from url " + url + " : " + statusCode);
		} catch (Exception e) {
			Logger.logError(logTag, "request error " + e.toString());
			e.printStackTrace();
		}

		return resp;
	}
	
	/**
	 * An empty url skips the request and gives null. A ClientProtocolException is logged and gives
	 * null. An IOException, or an OutOfMemoryError converted to one, is rethrown unchecked and
	 * reaches the catch in executeWithRetry.
	 */
	private final HttpResponse executePost(String url, final HttpEntity postEntity, NameValuePair2[] headers) {
			HttpResponse response = null;
		Logger.logDebug(logTag, "[postResponse] ... ");
		Logger.logDebug(logTag, "[postResponse] url : " + url);
		if (!TextUtils.isEmpty(url)) {
			this.setHeaders(headers);
			HttpPost httpPost = new HttpPost(ServerRedirect.rewrite(url));
			// Disabling expect-continue sends the body at once instead of waiting for a 100
			// Continue reply.
			httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			HttpParams params = httpPost.getParams();
			params.setParameter("http.protocol.handle-redirects", false);
			 httpPost.setEntity(postEntity);
			 httpPost.setHeader("Connection", "Close");
			try {
               response = this.execute(httpPost);
                HttpRequestClient.printHeaders(response);
			} catch (OutOfMemoryError e) {
				throw sneakyThrow(new IOException(e.getMessage()));
			}  catch(ClientProtocolException cpe) {
				cpe.printStackTrace();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}

		return response;
	}
	
	/**
	 * A non-null array, even an empty one, adds a new HeadersRequestInterceptor to this client.
	 * Interceptors added this way stay registered for later requests on the same client.
	 */
	private void setHeaders(NameValuePair2[] headers) {
		Logger.logDebug(logTag, "[setHeaders] ... ");
		if (headers != null) {
			if (headers.length >= 0) {
				Logger.logDebug(logTag, "[setHeaders] headers size : " + headers.length);
				this.addRequestInterceptor(new HeadersRequestInterceptor(this, headers));
			}
		}			
	}

    /**
     * Returns the content stream of the entity, unwrapped for gzip or
     * deflate content encoding.
     *
     * @param entity the response entity to decode.
     * @return the content of the response, or null if the entity is null,
     *         its content encoding is not handled or reading fails.
     */
	public static InputStream decodeEntityAsStream(final HttpEntity entity) {
		InputStream result = null;
		
		Logger.logDebug(logTag, "[decodeEntityAsStream] ... ");
		if (entity != null) {
			try {
				Header contentEncoding = entity.getContentEncoding();
				
				Logger.logDebug(logTag, "[decodeEntityAsStream] entity encoding = " + contentEncoding);

				if (contentEncoding != null) {
					String encoding = contentEncoding.getValue();
					// An empty header value is replaced by the content charset name, which is then
					// compared against gzip and deflate like any other value.
					if (TextUtils.isEmpty(encoding)) {
						encoding = EntityUtils.getContentCharSet(entity);
					}

					if ("gzip".equalsIgnoreCase(encoding)) {
						Logger.logDebug(logTag, "Wrapping result with gzip encoding.");
						result = new GZIPInputStream(entity.getContent(),
								8 * 1024);
					} else if ("deflate".equalsIgnoreCase(encoding)) {
						Logger.logDebug(logTag, "Wrapping result with deflate encoding.");
						result = new InflaterInputStream(entity.getContent());
					}

				} else {
					// With no Content-Encoding header, the raw content is returned unwrapped.
					result = entity.getContent();
				}
			} catch (Exception ex) {
				Logger.logError(logTag, "[decodeEntityAsStream] decode error " + ex.toString());				
				ex.printStackTrace();
			}
		}

		return result;
	}

	
	
	/**
	 * Runs retryCount + 1 attempts and returns the first 200 or 301 response. Otherwise it sleeps
	 * retryDelayMillis after each attempt, the last one included, and returns the last response,
	 * which may be null. With the defaults, retryCount 0 and 3000 ms, a 500 reply is returned
	 * after one attempt and a three-second pause. An exception on the last attempt is rethrown,
	 * wrapped in a new Exception; earlier exceptions only lead to the next try.
	 */
	private HttpResponse executeWithRetry(String url, HttpEntity httpEntity, NameValuePair2[] headers) {
		HttpResponse response = null;
		Exception retryEx = null;
		int tries = this.retryCount + 1;
		for (int i = 0; i < tries; i++) {
			try {
				if ("GET".equalsIgnoreCase(this.method)) {
					response = this.executeGet(url, headers);
				} else if ("POST".equalsIgnoreCase(this.method)) {
					response = this.executePost(url, httpEntity, headers);
				}

				if (response != null && response.getStatusLine() != null) {
					int status = response.getStatusLine().getStatusCode();
					if (status == HttpStatus.SC_OK
							|| status == HttpStatus.SC_MOVED_PERMANENTLY) {
						return response;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				retryEx = ex;
				if (i == this.retryCount) {
					throw sneakyThrow(new Exception(ex.getMessage(), retryEx));
				}
			}
			try {
				Logger.logDebug(logTag, "Sleeping " + this.retryDelayMillis
						+ " millisecs for next retry.");
				Thread.sleep(this.retryDelayMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return response;
	}
	
	/**
	 * Builds and returns a new client and leaves the receiver unchanged. An empty user agent is
	 * replaced by a fixed browser string. relax true installs RelaxedSocketFactory for https and
	 * false installs the standard SSLSocketFactory. http uses port 80 and https port 443, and the
	 * same params object configures both the connection manager and the client.
	 */
	public HttpRequestClient newInstance(String userAgent, boolean relax) {
		final HttpParams httpParams;
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		} 
		
		{
			httpParams = new BasicHttpParams();
			// Turn off stale checking.
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

			// Default connection and socket timeout of 20 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8 * 1024);
			
			boolean isRedirecting = HttpClientParams.isRedirecting(httpParams);
			Logger.logDebug(logTag, "[newInstance] isRedirecting :" + isRedirecting);

			isRedirecting = HttpClientParams.isRedirecting(httpParams);
			Logger.logDebug(logTag, "[newInstance] isRedirecting :" + isRedirecting);
			
			// Set the specified user agent and register standard protocols.
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
		}
		
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		final SocketFactory sslSocketFactory;
		if (relax) {
			sslSocketFactory = new RelaxedSocketFactory();
		} else {
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		final ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new HttpRequestClient(manager, httpParams);
	}
	
	/**
	 * Decodes with the given charset, or with the file.encoding property, or with utf-8 when that
	 * property is unset. Reads in chunks of up to 8192 chars until read returns -1, so 20000 chars
	 * may arrive as 8192, 8192 and 3616. A null stream throws IllegalArgumentException, and read
	 * errors are rethrown unchecked.
	 */
	private static String readStream(InputStream in, String encoding) {
		if (in == null) {
			throw new IllegalArgumentException("stream may not be null.");
		} else {
			if (TextUtils.isEmpty(encoding)) {
				encoding = System.getProperty("file.encoding", "utf-8");
			}

			InputStreamReader reader = null;
			StringWriter writer = null;
			char[] buffer = new char[8 * 1024];
			try {
				reader = new InputStreamReader(in, encoding);
				writer = new StringWriter();
				int len = reader.read(buffer);
				while (len > 0) {
					writer.write(buffer, 0, len);
					len = reader.read(buffer); 
				}
				return writer.toString();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
	}
	
	/**
	 * Sets the shared method field to POST before retrying, because executeWithRetry chooses GET
	 * or POST from it. The field keeps that value for later calls.
	 */
	public HttpResponse post(String url, HttpEntity postEntity, NameValuePair2[] headers) {
		this.method = "POST";
		return this.executeWithRetry(url, postEntity, headers);
	}

    /**
     * Logs every response header. A null response, or an error while reading the headers, only
     * ends the logging.
     */
    private static void printHeaders(HttpResponse response) {
        Logger.logDebug(logTag, "[printHeader] ... start .");

        if (null == response) {
            Logger.logDebug(logTag, "[printHeader] response is null .");
            return;
        }
        try {

            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                Logger.logDebug(logTag, "key : " + header.getName() + " -- value : " + header.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logDebug(logTag, "[printHeader] ... finished .");
    }

    @Override
    protected HttpContext createHttpContext() {
        final HttpContext context = new BasicHttpContext();
        context.setAttribute(
                ClientContext.AUTHSCHEME_REGISTRY,
                getAuthSchemes());
        context.setAttribute(
                ClientContext.COOKIESPEC_REGISTRY,
                getCookieSpecs());
        context.setAttribute(
                ClientContext.CREDS_PROVIDER,
                getCredentialsProvider());
        return context;
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        final BasicHttpProcessor processor = super.createHttpProcessor();
        processor.addRequestInterceptor(requestInterceptor);
        return processor;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
