/*
 * Runnable that makes the dispatcher send its start report once, without rescheduling itself.
 */
package com.talsalin.track;

final class StartReportTask implements Runnable {

	private TrackDispatcher tracker;

	StartReportTask(TrackDispatcher tracker) {
		this.tracker = tracker;
	}

	public final void run() {
		this.tracker.sendStartReport();
	}

}
