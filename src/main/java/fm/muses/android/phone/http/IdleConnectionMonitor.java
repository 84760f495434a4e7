/*
 * Background thread that, about every 5 seconds, asks the connection manager to close expired
 * connections and any idle over 15 seconds, until shutdown is called or the thread is interrupted.
 */
package fm.muses.android.phone.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

/**
 * 利用特有的线程监视清楚过期和非活动的连接
 */
@SuppressWarnings("deprecation")
public class IdleConnectionMonitor extends Thread {

	private final ClientConnectionManager connectionManager;

	/**
	 * Volatile so the flag set by shutdown on another thread is seen by the run loop.
	 */
	private volatile boolean stopped;

	public IdleConnectionMonitor(ClientConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void shutdown() {
		stopped = true;
		synchronized (this) {
			// notifyAll ends a pending wait early; the loop still runs one last cleanup before it
			// rechecks stopped.
			notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					wait(5000);
					connectionManager.closeExpiredConnections();
					// 过滤超过 15 秒的闲置连接
					connectionManager.closeIdleConnections(15, TimeUnit.SECONDS);
				}
			}
		} catch (InterruptedException ex) {
			// terminate
		}
	}

}
