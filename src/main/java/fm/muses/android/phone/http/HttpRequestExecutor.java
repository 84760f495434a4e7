/*
 * Turns a RequestData into an Apache HttpClient GET or POST, adds headers, runs it and wraps the
 * response in an HttpResult. Pooled calls share lazily built statics: params, a scheme registry
 * for http and https, and a thread-safe connection manager whose creation also starts an
 * IdleConnectionMonitor. Non-pooled calls get a plain DefaultHttpClient with library defaults.
 * Either way each execute call makes a new client object and sets the fixed user agent on it
 * before any per-request one.
 */
package fm.muses.android.phone.http;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class HttpRequestExecutor {

	private static HttpParams params;

	private static SchemeRegistry schemeRegistry;

	private static ClientConnectionManager connectionManager;

	/**
	 * Monitor bound to the current connectionManager; it is replaced whenever a new manager is
	 * created.
	 */
	private static IdleConnectionMonitor idleMonitor;

	private final RequestData requestData;

	public static String getUserAgent() {
		return "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.8) Gecko/20100202 Firefox/3.5.8 GTB6";
	}

	/**
	 * With pooled set, the client uses the shared pool and params. Otherwise each call makes a fresh
	 * DefaultHttpClient with library defaults.
	 */
	private static HttpClient createHttpClient(boolean pooled) {
		HttpClient client;
		if (pooled) {
			client = new KeepAliveHttpClient(getConnectionManager(), getParams());
		} else {
			client = new DefaultHttpClient();
		}
		HttpProtocolParams.setUserAgent(client.getParams(), getUserAgent());
		return client;
	}

	public static HttpParams getParams() {
		if (params == null) {
			params = createParams();
		}

		return params;
	}

	public static SchemeRegistry getSchemeRegistry() {
		if (schemeRegistry == null) {
			schemeRegistry = createSchemeRegistry();
		}

		return schemeRegistry;
	}

	/**
	 * Synchronized, so concurrent first calls build only one manager and start only one monitor.
	 */
	public static synchronized ClientConnectionManager getConnectionManager() {
		if (connectionManager == null) {
			connectionManager = createConnectionManager();
		}

		return connectionManager;
	}

	private static HttpParams createParams() {
		HttpParams params = new BasicHttpParams();

		// 设置每个路由最大连接数
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(4);
		// The pooled manager allows at most 4 concurrent connections to any one route.
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// 连接超时
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Timeouts are in milliseconds: 20 * 1000 = 20 s to connect, and below 60 * 1000 = 60 s of
		// socket inactivity.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		// socket超时
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		// 设置socket缓存区大小
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Requests are sent without waiting for a 100-continue reply, and 3xx responses go back to
		// the caller instead of being followed.
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpClientParams.setRedirecting(params, false);
		return params;
	}

	private static SchemeRegistry createSchemeRegistry() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		// Plain sockets serve http on port 80; https on 443 goes through TlsSocketFactory, which
		// checks the host name after the handshake.
		Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
		schemeRegistry.register(httpScheme);
		Scheme httpsScheme = new Scheme("https", new TlsSocketFactory(), 443);
		schemeRegistry.register(httpsScheme);

		return schemeRegistry;
	}

	private static ClientConnectionManager createConnectionManager() {
		HttpParams params = getParams();
		SchemeRegistry schemeRegistry = getSchemeRegistry();
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		// Any monitor from an earlier manager is signalled to stop before one is started for the
		// new manager.
		if (idleMonitor != null) {
			idleMonitor.shutdown();
		}

		idleMonitor = new IdleConnectionMonitor(connectionManager);
		idleMonitor.start();

		return connectionManager;
	}

	/**
	 * Package-private and reached through HttpRequestBuilder.build; it keeps the builder's
	 * RequestData itself, not a copy.
	 */
	HttpRequestExecutor(final RequestData requestData) {
		this.requestData = requestData;
	}

	public HttpResult execute(final boolean pooled) throws IOException {
		HttpClient httpClient = createHttpClient(pooled);
		HttpRequestBase method;

		// GET is chosen only when there is no entity and the method is not exactly "POST". Any
		// other string, such as "PUT", yields a body-less GET, and any entity forces a POST.
		// Example: method "POST" with a null entity gives a POST with no body.
		if (requestData.entity == null && !"POST".equals(requestData.method)) {
			method = new HttpGet(ServerRedirect.rewrite(requestData.url));
		} else {
			method = new HttpPost(ServerRedirect.rewrite(requestData.url));
			// Turns off expect-continue on this request's own params as well as the shared ones.
			method.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			((HttpPost) method).setEntity(requestData.entity);
		}

		// 添加头信息
		if (requestData.headers != null && requestData.headers.length != 0) {
			for (Header header : requestData.headers) {
				method.addHeader(header);
			}
		}
		// 拦截处理
		if (requestData.interceptor != null) {
			// The interceptor runs after caller headers but before the lines below, so any
			// Connection header it or the caller set is replaced by setHeader, while
			// Accept-Encoding is added alongside existing ones.
			requestData.interceptor.intercept(method);
		}

		// 添加特定头信息
		method.addHeader("Accept-Encoding", "gzip");
		if (requestData.keepAlive) {
			method.setHeader("Connection", "Keep-Alive");
		} else {
			method.setHeader("Connection", "Close");
		}

		// 用户自定义的UA
		if (!TextUtils.isEmpty(requestData.userAgent)) {
			// On the pooled path this writes into the shared params object passed in when the client
			// was created.
			HttpProtocolParams.setUserAgent(httpClient.getParams(), requestData.userAgent);
		}

		HttpResponse httpResponse;
		try {
			// An OutOfMemoryError during execution is rethrown as an IOException carrying only its
			// message, so callers see it like a network failure.
			httpResponse = httpClient.execute(method);
		} catch (OutOfMemoryError ex) {
			throw new IOException(ex.getMessage());
		}
		// The response entity is not read here; the caller reaches it through HttpResult.
		return new HttpResult(httpResponse);
	}

	/**
	 * Uses the non-pooled client, so no pooling or keep-alive strategy applies.
	 */
	public final HttpResult executeDefault() throws IOException {
		return execute(false);
	}
}
