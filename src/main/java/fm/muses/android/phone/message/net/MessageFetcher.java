/*
 * Downloads messages newer than a timestamp from the notification service and parses them with
 * Message.parseList. The single instance holds a URL builder created once, so the device and app
 * details in the query stay fixed for its lifetime.
 */
package fm.muses.android.phone.message.net;

import fm.muses.android.phone.http.HttpResultUtils;
import fm.muses.android.phone.http.HttpRequestBuilder;
import fm.muses.android.phone.http.HttpResult;
import fm.muses.android.phone.message.model.Message;
import fm.muses.android.phone.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 系统消息获取
 */
public class MessageFetcher {

	private static MessageFetcher instance;
	
	private MessageUrlBuilder urlBuilder;

	private MessageFetcher() {
		this.urlBuilder = new MessageUrlBuilder("https://service.example/notification/android");
	}

	private HttpResult request(String uri) throws IOException {
		return new HttpRequestBuilder(uri).build().executeDefault();
	}

	public static MessageFetcher getInstance() {
		if (instance == null) {
			instance = new MessageFetcher();
		}
		return instance;
	}

	/**
	 * Returns the parsed list on 200 (null if the body is empty or not a JSON array), null on 304
	 * Not Modified, and throws for any other status. Callers therefore get null both for nothing
	 * new and for an unparsable body.
	 */
	public List fetch(long since) throws Exception {
		String url = this.urlBuilder.buildUrl(since);
		Logger.verbose("HttpClient", "url=" + url);
		HttpResult result = request(url);
		int statusCode = result.statusLine.getStatusCode();
		Logger.verbose("HttpClient", "ret statusCode=" + statusCode);
		List messages = null;

		if (200 == statusCode) {
			String content = HttpResultUtils.entityToString(result.entity);
			messages = Message.parseList(content);
		} else {
			if (304 != statusCode) {
				throw new Exception();
			}
		}
		return messages;
	}
}
