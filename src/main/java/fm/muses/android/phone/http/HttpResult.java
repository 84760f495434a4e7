/*
 * Holds an HttpResponse with its status line and entity read once at construction; a null response
 * makes the constructor throw NullPointerException.
 */
package fm.muses.android.phone.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * 数据类，承载需要返回的数据
 */
public class HttpResult {
	public StatusLine statusLine;
	public HttpEntity entity;
	public HttpResponse response;

	public HttpResult(HttpResponse response) {
		this.response = response;
		this.statusLine = response.getStatusLine();
		this.entity = response.getEntity();
	}
}
