/*
 * After lyric parsing succeeds, moves MusicDetailActivity's lyric display to time zero; a failed
 * parse and the start callback change nothing.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.ui.views.lyric.OnParseListener;

class LyricSeekListener implements OnParseListener {
	
	final MusicDetailActivity activity;
	
	LyricSeekListener(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onParseFinished(boolean isSuccess) {
		if (isSuccess) {
			activity.updateLyricTime(0L);
		}
	}

	@Override
	public void onParseStart() {
	}
}
