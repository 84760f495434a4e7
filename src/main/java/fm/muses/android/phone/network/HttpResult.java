/*
 * Holds an HTTP response together with its status line and entity, both read once when it is
 * constructed.
 */
package fm.muses.android.phone.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpResult {
	public HttpEntity entity;
	public HttpResponse response;
	public StatusLine statusLine;

	public HttpResult(HttpResponse response) {
		this.response = response;
		this.statusLine = response.getStatusLine();
		this.entity = response.getEntity();
	}
}
