/*
 * Lists similar songs by title and artist, inflating a row layout and reusing recycled rows.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.model.Music;

import java.util.List;

class SimilarMusicAdapter extends ArrayAdapter
{

	public SimilarMusicAdapter(Context context, List musicList) {
		// The resource ids are zero because getView inflates its own layout and never uses
		// ArrayAdapter's default text view.
		super(context, 0, 0, musicList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView==null)
		{
			convertView=View.inflate(getContext(), R.layout.list_item_music_simillar, null);
		}
		// Every item must be a Music, or this cast fails.
		Music music=(Music) getItem(position);
		((TextView)convertView.findViewById(R.id.music_title)).setText(music.getTitle());
		((TextView)convertView.findViewById(R.id.music_artist)).setText(music.getArtistName());
		return convertView;
	}

}
