/*
 * Replaces the song in MusicDetailActivity with the tapped playlist entry; the cast relies on the
 * list adapter holding Music objects.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;
import android.widget.AdapterView;

import fm.muses.android.phone.model.Music;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	
	final MusicDetailActivity activity;
	
	PlaylistItemClickListener(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Music music = (Music)parent.getItemAtPosition(position);
		activity.replaceMusic(music);
	}
	
}
