/*
 * Main-menu row handler: the host activity of MainMenuController starts HistoryActivity, and only
 * then is the click tracked; the view argument is never read.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class HistoryClickListener implements View.OnClickListener {
	
	final MainMenuController menu;
	
	HistoryClickListener(MainMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.hostActivity.startActivity(new Intent(menu.hostActivity,  HistoryActivity.class));
		TrackerFacade.trackEvent("home page", "click_history", "",1);
	}
	
}
