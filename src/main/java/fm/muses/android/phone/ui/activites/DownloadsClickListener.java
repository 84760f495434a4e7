/*
 * Main-menu downloads row: the host activity of MainMenuController starts DownloadsActivity, then
 * the click is tracked; the view argument is never read, so the null view from
 * MenuItem.performClick works too.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.view.View;

import fm.muses.android.phone.tracking.TrackerFacade;

class DownloadsClickListener implements View.OnClickListener {
	
	final MainMenuController menu;
	
	DownloadsClickListener(MainMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.hostActivity.startActivity(new Intent(menu.hostActivity,  DownloadsActivity.class));
		TrackerFacade.trackEvent("home page", "click_dld_manage", "",1);
	}
	
}
