/*
 * Shows the music history as rows grouped into three date buckets. groupStarts holds where each
 * bucket begins; it is computed in the constructor and again on every notifyDataSetChanged, and
 * both the group headers and the time format read it. getView draws the header, then content
 * chosen by the track's download state, then the time. For AsyncLoadAdapter, isItemLoaded reports
 * whether a row's cover is already cached and loadItem tries to load it.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import fm.muses.android.phone.R;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.HistoryItemView;
import fm.muses.android.phone.ui.views.listview.AsyncLoadAdapter;
import fm.muses.android.phone.util.DateBuckets;
import fm.muses.android.phone.util.ThumbnailCache;
import fm.muses.android.phone.util.TimeFormat;

import java.util.List;

public class MusicListAdapter extends AsyncLoadAdapter {
    private Context context;
    private List musicList;
    /**
     * Entry i is the first position in bucket i, or -1 when the bucket is empty. The zeros here
     * are replaced by computeGroupStarts in the constructor.
     */
    private int[] groupStarts = new int[3];
    /**
     * Maps a timestamp to a bucket index, and a bucket index to its label.
     */
    private DateBuckets labeler;

    public MusicListAdapter(Context context, List musicList) {
        super(context, musicList);
        
        this.context = context;
        this.musicList = musicList;
        labeler = new DateBuckets(context);

        computeGroupStarts();
    }

    @Override
    public List loadPage(int page, int pageSize, int count) {
        return null;
    }
    
    private String formatTime(int position, long time) {
        // Rows from the start of the third bucket onward show a date, and earlier rows a time of
        // day. With starts {0,2,3}, row 4 gets a date and row 1 a time; when the third bucket is
        // empty (-1), every row gets a time.
        if (isAfterThirdGroup(position)) {
            return TimeFormat.formatDate(time);
        }

        return TimeFormat.formatTime(time);
    }

    private void bindMusicItem(Music music, HistoryItemView itemView) {
        // A cached cover is drawn; an uncached one, or a cached entry that fails to load, gets the
        // placeholder.
        if (isCoverCached(music)) {
            Bitmap cover = ThumbnailCache.getInstance().loadThumbnail(music.getAlbumCoverUrl());
            if (cover != null) {
                itemView.setCover(new BitmapDrawable(cover));
            } else {
                itemView.setCover(R.drawable.ic_cover);
            }
        } else {
            itemView.setCover(R.drawable.ic_cover);
        }

        itemView.setAudioName(music.getTitle());
        itemView.setArtist(music.getArtistName());
        itemView.setAlbum(music.getAlbumName());     
        itemView.stopRecognising();

        // The unread marker appears only for tracks that are not available.
        if(!music.isAvailable()) {
            itemView.showUnRead();
        } else {
            itemView.hideUnRead();
        }
    }

    private void bindGroupHeader(HistoryItemView itemView, int position) {
        if (isGroupStart(position)) {
            itemView.showGroupHeader();
            itemView.setGroupLabel(getGroupLabel(position));
        } else {
            itemView.hideGroupHeader();
        }
    }

    private boolean isGroupStart(int position) {
        boolean result = false;

        // Empty buckets hold -1, which no position matches.
        for (int i: groupStarts) {
            if (i == position) {
                result = true;
                break;
            }
        }

        return result;
    }

    private boolean isAfterThirdGroup(int position) {
        int pos = groupStarts[2];

        if (pos != -1) {
            return position >= pos;
        } else {
            return false;
        }
    }

    private String getGroupLabel(int position) {
        String label = null;
        
        for(int i = 0; i < groupStarts.length; i++) {
            if(groupStarts[i] == position) {
                // Entry i's label comes from the labeler's bucket i; a position that starts no
                // bucket gets null, which bindGroupHeader avoids by checking isGroupStart first.
                label = labeler.labelAt(i);
                break;
            }
        }

        return label;
    }

    /**
     * The list is scanned in order, and the position is recorded wherever the bucket index
     * changes, so each bucket must be contiguous. If a bucket recurs, its later start overwrites
     * the earlier one. The value bucketed is getCreateTime, the same one getView formats. For
     * example, buckets [0,0,1,2,2] give {0,2,3}, and [0,2] give {0,-1,1}.
     */
    private void computeGroupStarts() {
        int[] sections = new int[3];

        for (int i = 0; i < sections.length; i++) {
            sections[i] = -1;
        }
        
        int size = musicList.size();
        int lastSectionIndex = -1;
        for(int i = 0; i < size; i++) {
            Music music = (Music) musicList.get(i);
            int sectionIndex = labeler.indexOfTimestamp(music.getCreateTime());
            if(sectionIndex != lastSectionIndex) {
                // indexOfTimestamp must return 0, 1 or 2, since its result indexes this
                // three-entry array directly.
                sections[sectionIndex] = i;
                lastSectionIndex = sectionIndex;
            }
        }
        groupStarts = sections;
    }

     public boolean isCoverCached(Music music) {
        ThumbnailCache cache = ThumbnailCache.getInstance();
        // A null track counts as cached, and isCoverAvailable likewise treats null as done.
        if(music != null) {
            String key = cache.thumbnailKey(music.getAlbumCoverUrl());
            return cache.isCached(key);
         }
         
         return true;
     }


     @Override
     public boolean loadItem(Object data) {
         return isCoverAvailable((Music)data);
     }
     public boolean isCoverAvailable(Music music) {
         if(music != null) {
             String url = music.getAlbumCoverUrl();
             // An empty cover URL counts as available because there is nothing to load; otherwise
             // the result is whether the thumbnail loads.
             return TextUtils.isEmpty(url) || ThumbnailCache.getInstance().loadThumbnail(url) != null;
         } else {
             return true;
         }
         
     }

    @Override
    public boolean isItemLoaded(Object data) {
        return isCoverCached((Music)data);
    }

    @Override
   public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so the header and unread marker are reset below
        // before the state-specific content is drawn.
        if (convertView == null) {
            convertView = new HistoryItemView(context);
        }

        Music music = (Music) getItem(position);
        HistoryItemView itemView = (HistoryItemView) convertView;

        bindGroupHeader(itemView, position);
        itemView.applyItemBackground();
        // Cleared first so a recycled row does not keep the marker; bindMusicItem shows it again
        // when needed.
        itemView.hideUnRead();

        switch (music.getDownloadState()) {
        // States 4 and 0 both show the unidentified-track text and differ only in whether the
        // recognising indicator runs; state 1 shows the failure text; states 2 and 3 show the
        // track's own data.
        case 4:
            itemView.setCover(R.drawable.ic_cover);
            itemView.setAudioName(context.getString(R.string.unidentified_music));
            itemView.setArtist(context.getString(R.string.networking_shows_result));
            itemView.setAlbum(null);     
            itemView.startRecognising();
            break;
        case 1:
            itemView.setCover(R.drawable.ic_cover);
            itemView.setAudioName(context.getText(R.string.recognise_failed));
            itemView.setArtist(context.getText(R.string.click_delete));
            itemView.setAlbum(null);     
            itemView.stopRecognising();
            break;
        case 2:
        case 3:
            bindMusicItem(music, itemView);
            break;
        case 0:
            itemView.setCover(R.drawable.ic_cover);
            itemView.setAudioName(context.getString(R.string.unidentified_music));
            itemView.setArtist(context.getString(R.string.networking_shows_result));
            itemView.setAlbum(null);     
            itemView.stopRecognising();
            break;
        }

        // Set after the switch, so every row gets a time formatted by its position.
        itemView.setTime(formatTime(position, music.getCreateTime()));

        return convertView;
    }

    /**
     * Puts music in the row of the item equal to it (same id); does nothing when there is none.
     */
    @SuppressWarnings("unchecked")
    public void updateItem(Music music) {
        // The row changes only in the list; nothing is redrawn until notifyDataSetChanged is
        // called.
        int index = musicList.indexOf(music);
        if (index >= 0) {
            musicList.set(index, music);
        }
    }

    /**
     * Refresh the grouping info when music list is changed.
     */
    @Override
    public void notifyDataSetChanged() {
        // Recomputed before the superclass notifies, so redrawn rows see the new group starts.
        computeGroupStarts();
        super.notifyDataSetChanged();
    }

}
