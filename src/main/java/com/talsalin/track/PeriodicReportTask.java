/*
 * Runnable that sends a report through the dispatcher when tracking has started and none is
 * already sending, then reposts itself after flushDelayMs, so it keeps repeating.
 */
package com.talsalin.track;

import com.talsalin.util.Logger;

final class PeriodicReportTask implements Runnable {

	private TrackDispatcher tracker;

	PeriodicReportTask(TrackDispatcher tracker) {
		this.tracker = tracker;
	}

	/**
	 *  周期 发送报告
	 */
	public final void run() {
		if (this.tracker.started && !this.tracker.isReportSending()) {
			Logger.logDebug("TrackMonitor",
					"[mSendReportRunnable] send report ...");
			this.tracker.sendReport();
		}
		this.tracker.handler.postDelayed(this, this.tracker.flushDelayMs);
	}

}
