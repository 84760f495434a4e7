/*
 * Mutable holder of one request's settings, filled by HttpRequestBuilder and read by
 * HttpRequestExecutor.
 */
package fm.muses.android.phone.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 数据类
 */
class RequestData {
	String url;

	String method;

	HttpEntity entity;

	boolean keepAlive = false;

	Header[] headers;

	String userAgent;

	RequestInterceptor interceptor;
}
