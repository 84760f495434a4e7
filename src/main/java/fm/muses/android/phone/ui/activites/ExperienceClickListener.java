/*
 * "More" menu row that tracks the click, then asks the MoreMenuController's host activity to start
 * ExperienceActivity; the view is unused, so performClick's null view is fine.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class ExperienceClickListener implements View.OnClickListener {
	
	final MoreMenuController menu;
	
	ExperienceClickListener(MoreMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		TrackerFacade.trackEvent("side page", "click_uep", "",1);
		menu.hostActivity.startActivity(new Intent(menu.hostActivity,  ExperienceActivity.class));
	}
	
}
