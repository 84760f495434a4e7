package com.talsalin.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Fails the request when the calling thread's HttpRequestClient.threadLocal value is Boolean.TRUE.
 * An unset or false value lets it through.
 */
final class DefaultRequestInterceptor implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (HttpRequestClient.threadLocal.get() != null && (Boolean) HttpRequestClient.threadLocal.get()) {
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}
}
