/*
 * Click listener that brings the main activity forward from the activity hosting the bottom bar,
 * then records a tracking event for the click.
 */
package fm.muses.android.phone.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.MainActivity;

class HomeClickListener implements View.OnClickListener {

    final BottomBar bar;

    HomeClickListener(BottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        Activity activity = (Activity) bar.getContext();
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes activities above an existing main activity, and SINGLE_TOP lets that
        // instance receive the intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        
        TrackerFacade.trackEvent("home button", "click_back_home", "", 1);
    }

}
