package fm.muses.android.phone.ui.activites;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs MusicDetailActivity's lyric work on the handler's thread: message 3 hides the lyric view,
 * message 1 schedules the next lyric update, and other codes are ignored.
 */
class MusicDetailHandler extends Handler {
	
	final MusicDetailActivity activity;

	MusicDetailHandler(MusicDetailActivity activity) {
		this.activity  = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.lyricView.setVisibility(View.GONE);
			break;
		case 1:
			activity.scheduleLyricUpdate();
			break;
		}
	}
	
}
