/*
 * Keeps the parent's keep-alive parsing but replaces a missing or non-positive duration with a
 * fixed minimum.
 */
package fm.muses.android.phone.http;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * 覆盖 {@link DefaultConnectionKeepAliveStrategy} 的默认空响应头没有 Keep-Alive， 最小连接生命 15s。
 */
final class MinKeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

	private static final long MIN_KEEP_ALIVE_DURATION = 15 * 1000;

	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		// 钩子模式
		long keepAlive = super.getKeepAliveDuration(response, context);
		// The parent returns -1 when the response has no Keep-Alive timeout; any value <= 0
		// becomes 15,000 ms. Example: "Keep-Alive: timeout=5" gives 5000 and is kept unchanged.
		if (keepAlive <= 0) {
			keepAlive = MIN_KEEP_ALIVE_DURATION;
		}

		return keepAlive;
	}
}
