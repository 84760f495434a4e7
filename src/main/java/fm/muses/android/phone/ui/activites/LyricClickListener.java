/*
 * Toggles MusicDetailActivity's lyric view: a click collapses it when the activity reports it
 * expanded and expands it otherwise, logging each click.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;

import fm.muses.android.phone.util.Logger;

class LyricClickListener implements View.OnClickListener {
	
	final MusicDetailActivity activity;
	
	LyricClickListener(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.debug(MusicDetailActivity.TAG, "mLyricView:onClick");
		if (activity.isLyricExpanded()) {
			activity.collapseLyric();
		} else {
			activity.expandLyric();
		}
	}
	
}
