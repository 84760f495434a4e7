/*
 * Opens the left page of the main screen when the side bar button is tapped, and tracks the tap as
 * a home page event.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class MainSideBarClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSideBarClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setLeftPageShown(true);
        TrackerFacade.trackEvent("home page", "click_side_bar", "", 1);
    }
}
