/*
 * Collects a request's URL, method, entity, keep-alive flag and headers into one RequestData
 * through chained setters, then hands that object to a new HttpRequestExecutor.
 */
package fm.muses.android.phone.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 构造请求 entity，并调用执行器 {@link HttpRequestExecutor}
 * 
 */
@SuppressWarnings("deprecation")
public class HttpRequestBuilder {

	private final RequestData requestData;

	public HttpRequestBuilder(String url) {
		// keepAlive starts false, so a request sends Connection: Close unless setKeepAlive(true)
		// is called.
		requestData = new RequestData();
		requestData.url = url;
	}

	public HttpRequestExecutor build() {
		// The executor keeps this same RequestData, so setters called after build still change
		// what it sends.
		return new HttpRequestExecutor(requestData);
	}

	public HttpRequestBuilder setMethod(String method) {
		requestData.method = method;
		return this;
	}

	public HttpRequestBuilder setEntity(HttpEntity entity) {
		requestData.entity = entity;
		return this;
	}

	public HttpRequestBuilder setKeepAlive(boolean keepAlive) {
		requestData.keepAlive = keepAlive;
		return this;
	}

	public HttpRequestBuilder setHeaders(Header[] headers) {
		requestData.headers = headers;
		return this;
	}
}
