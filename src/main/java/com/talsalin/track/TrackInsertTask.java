/*
 * Runnable that writes one prepared row to the dispatcher's database when the task queue runs it;
 * the insert's success flag is not used.
 */
package com.talsalin.track;

import android.content.ContentValues;

import com.talsalin.util.Logger;

final class TrackInsertTask implements Runnable {

    private ContentValues values;

    private TrackDispatcher dispatcher;
    TrackInsertTask(TrackDispatcher dispatcher, ContentValues values) {
        super();
        this.dispatcher = dispatcher;
        this.values = values;
    }

    @Override
    public final void run() {
        Logger.logDebug("TrackMonitor", "[put] insert into db .");
        // A duplicate or empty row fails to insert and returns false rather than throwing.
        dispatcher.trackDb.insertTrack(values);
    }
}
