package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.share.ShareHelper;
import fm.muses.android.phone.tracking.TrackerFacade;

/**
 * "More" menu share row: tracks the click first, then passes the app name and ShareHelper's
 * share text to SystemUtils.shareText.
 */
class RecommendClickListener implements View.OnClickListener {
	
	final MoreMenuController menu;
	
	RecommendClickListener(MoreMenuController menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		TrackerFacade.trackEvent("side page", "click_recommend", "",1);
		SystemUtils.shareText(menu.hostActivity, menu.hostActivity.getString(R.string.app_name), ShareHelper.buildAppShareText());
	}
	
}
