/*
 * Shares the song shown in MusicDetailActivity: the click is tracked with the song key as label,
 * then ShareHelper shares the activity's music, which must be non-null when clicked.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.share.ShareHelper;
import fm.muses.android.phone.tracking.TrackerFacade;

class MusicShareClickListener implements View.OnClickListener {
	
	final MusicDetailActivity activity;
	
	MusicShareClickListener(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		TrackerFacade.trackEvent("musicinfo page", "click_share", activity.music
                .getSongKey(),1);
        ShareHelper.shareMusic(activity.music, activity);
	}
	
}
