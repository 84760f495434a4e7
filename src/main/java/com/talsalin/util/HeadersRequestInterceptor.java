package com.talsalin.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Adds the given headers to every request of the client it is registered on.
 */
final class HeadersRequestInterceptor implements HttpRequestInterceptor {
	private final NameValuePair2[] headers;

	HeadersRequestInterceptor(HttpRequestClient client, NameValuePair2[] headers) {
		this.headers = headers;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		for (NameValuePair2 header : headers) {
			request.addHeader(header.getName(), header.getValue());
		}
	}
}
