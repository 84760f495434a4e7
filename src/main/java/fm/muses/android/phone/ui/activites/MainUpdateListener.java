/*
 * Receives the result of an update check for the main screen and passes it to the activity's
 * update dialog. Start and cancel are ignored.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.UpdateListener;
import fm.muses.android.phone.util.Logger;

class MainUpdateListener implements UpdateListener {
    final MainActivity activity;

    MainUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Object info) {
        Logger.debug(MainActivity.TAG, "check update onResult");

        // The result is cast to PromoteInfo, so any other type throws ClassCastException here.
        this.activity.showUpdateDialog((PromoteInfo) info);
    }

    @Override
    public void onCancelled() {
    }
}
