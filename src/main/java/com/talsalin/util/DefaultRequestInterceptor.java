package com.talsalin.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Fails the request when the calling thread's HttpRequestClient.requestsForbidden value is Boolean.TRUE.
 * An unset or false value lets it through.
 */
final class DefaultRequestInterceptor implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (HttpRequestClient.requestsForbidden.get() != null && (Boolean) HttpRequestClient.requestsForbidden.get()) {
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}
}
