/*
 * Handles clicks in the update dialog: the update button logs an event and opens the market page.
 * Every click then dismisses the activity's dialog, which DismissListener turns into finishing the
 * activity.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.tracking.TrackerFacade;

class ClickListener implements android.view.View.OnClickListener {
	final UpdateServiceActivity activity;
	
	ClickListener(UpdateServiceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_btn:
			TrackerFacade.trackEvent("UpdatePop", "clickeditem", "update now", 1);
			SystemUtils.openMarketPage(activity);
			break;
		}
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
