package com.talsalin.track;

/**
 * Queued on the dispatcher's worker, so a post runs after the inserts queued before it.
 */
final class PostTrackTask implements Runnable {

	private TrackDispatcher dispatcher;

	PostTrackTask(TrackDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public final void run() {
		TrackDispatcher.postTrack(this.dispatcher);
	}

}
