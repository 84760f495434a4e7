/*
 * Sends pending tracking events on its own thread instead of the caller's.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.tracking.TrackerFacade;

class MainStatsThread extends Thread {
    final MainActivity activity;

    MainStatsThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrackerFacade.dispatchPending();
    }
}
