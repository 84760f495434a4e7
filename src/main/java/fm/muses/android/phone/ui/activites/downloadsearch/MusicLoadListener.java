/*
 * Callbacks for a music list load: start, then the loaded list.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import java.util.List;

public interface MusicLoadListener {
    public void onLoadStarted();
    public void onMusicListLoaded(List musicList);
}
