/*
 * Callbacks for music collection changes: a whole-data change, or one track added, replaced,
 * deleted or changing status.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import fm.muses.android.phone.model.Music;

public interface MusicChangeListener {
    public void onDataChanged();

    public void onMusicAdded(Music m);
    public void onMusicReplaced(Music replaced, Music replacer);
    public void onMusicDeleted(Music m);
    public void onMusicStatusChanged(Music m);
}
