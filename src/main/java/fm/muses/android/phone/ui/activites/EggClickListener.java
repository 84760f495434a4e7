/*
 * Opens the promotion page for the song shown in MusicDetailActivity: it stops the shared player
 * and clears its listener, then starts PromotionActivity with the activity's promoteUrl as intent
 * data and tracks the click.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.NetworkUtils;

class EggClickListener implements View.OnClickListener {
	
	final MusicDetailActivity activity;
	
	EggClickListener(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// With no promotion address, null or empty, the click does nothing at all.
		if (activity.promoteUrl == null || "".equals(activity.promoteUrl)){ return;}
		// Offline, a toast is shown and the player keeps running.
		if (!NetworkUtils.isAnyNetworkConnected(activity)) {
			Toast.makeText(activity, activity.getString(R.string.update_network_error),
					1000).show();
			return;
		}
		Player player = PlayerManager.getInstance().getPlayer();
		player.stop();
		player.setListener(null);
		Intent intent = new Intent(activity, PromotionActivity.class);
		Uri uri = Uri.parse(activity.promoteUrl);
		intent.setData(uri);
		activity.startActivity(intent);
		TrackerFacade.trackEvent("MKT", "click_egg", "", 1);
	}
	
}
