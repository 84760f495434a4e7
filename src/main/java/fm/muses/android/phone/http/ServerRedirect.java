package fm.muses.android.phone.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server setting: system property muses.server, e.g. "http://127.0.0.1:8080". When it is set,
 * a URL on one of the app's server hosts goes to that address instead, with the same path and
 * query. Unset, and for any other URL, the URL is used as written.
 */
public class ServerRedirect {

	private static final Pattern SERVER_URL = Pattern.compile("(?i)https?://(service\\.recognizer|t-service\\.recognizer"
			+ "|service|update|collector|m\\.songsite|m\\.app)\\.example(:\\d+)?(?=[/?#]|$)");

	public static String rewrite(String url) {
		String server = System.getProperty("muses.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		Matcher matcher = SERVER_URL.matcher(url);
		if (!matcher.lookingAt()) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(matcher.end());
	}
}
