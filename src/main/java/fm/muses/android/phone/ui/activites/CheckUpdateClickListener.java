/*
 * Opens the update-check screen from the "More" menu: the click is tracked first, then the host
 * activity of the shared MoreMenuController starts CheckUpdateActivity.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class CheckUpdateClickListener implements View.OnClickListener {
	
	final MoreMenuController menu;
	
	CheckUpdateClickListener(MoreMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		TrackerFacade.trackEvent("side page", "click_update", "",1);
		menu.hostActivity.startActivity(new Intent(menu.hostActivity,  CheckUpdateActivity.class));
	}
	
}
