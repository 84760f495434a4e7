/*
 * Main-menu online row: starts SearchActivity from the controller's host activity, then tracks the
 * click; the view parameter is unused, so MenuItem's null view is fine.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class OnlineMusicClickListener implements View.OnClickListener {
	
	final MainMenuController menu;
	
	OnlineMusicClickListener(MainMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.hostActivity.startActivity(new Intent(menu.hostActivity,  SearchActivity.class));
        TrackerFacade.trackEvent("home page", "click_online_music", "",1);
	}
	
}
