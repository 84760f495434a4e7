/*
 * Relays update-check events to the check-update activity, showing a loading state on start and
 * passing the result on.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.UpdateListener;

class CheckUpdateListener implements UpdateListener {
    final CheckUpdateActivity activity;

    CheckUpdateListener(CheckUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onResult(Object result) {
        // The result is cast to PromoteInfo. A null result passes the cast, and any other type
        // throws ClassCastException.
        handleUpdate((PromoteInfo) result);
    }

    public void handleUpdate(PromoteInfo info) {
        this.activity.handleUpdateResult(info);
    }
}
