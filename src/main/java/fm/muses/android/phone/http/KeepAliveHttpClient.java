/*
 * DefaultHttpClient subclass whose only change is to supply MinKeepAliveStrategy; the executor
 * builds it with the shared connection manager and params for pooled calls.
 */
package fm.muses.android.phone.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 覆盖 {@link DefaultHttpClient} 的 {@link ConnectionKeepAliveStrategy}， 支持开启
 * Keep-Alive，又不会出现连接生命的极大情况（DefaultConnectionKeepAliveStrategy有点陷阱）。
 */
final class KeepAliveHttpClient extends DefaultHttpClient {

	KeepAliveHttpClient() {
		super();
	}

	KeepAliveHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}

	/**
	 * DefaultHttpClient asks for this strategy when setting up, so every response on this client
	 * gets at least a 15-second keep-alive.
	 */
	@Override
	protected ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy() {
		return new MinKeepAliveStrategy();
	}
}
