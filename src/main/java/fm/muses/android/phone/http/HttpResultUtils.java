package fm.muses.android.phone.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

import fm.muses.android.phone.h.HttpRequester;

/**
 * Reply helpers for the results of HttpRequestExecutor.
 */
public class HttpResultUtils {

	/**
	 * The body as text, unpacked when it is gzip or deflate encoded. Null for a null entity or
	 * when reading fails.
	 */
	public static String entityToString(HttpEntity entity) {
		return HttpRequester.readEntity(entity);
	}

	/**
	 * Throws unless the server answered 200.
	 */
	public static void checkResult(HttpResult result) throws IOException {
		if (result.statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("Server response error : " + result.statusLine);
		}
	}

	/**
	 * Reads the rest of the body so the connection can be released.
	 */
	public static void consumeEntity(HttpEntity entity) throws IOException {
		if (entity != null) {
			entity.consumeContent();
		}
	}
}
