/*
 * Keeps one lazily created manager that holds the loaded music list and two sets of listeners.
 * Load callbacks are served once by loadAllMusic and MusicLoadTask. Change listeners hear about
 * inserts, replacements, removals, status changes and data changes. Until MusicLoadTask stores
 * musicList, the lookups return null and the mutators that check for a loaded list skip their
 * work.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.text.TextUtils;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * In-memory cache of recognised music, filled once by MusicLoadTask. Each top-level item holds its
 * similar songs in getSimilarMusic. Lookups fall back to MusicDao only after the list has loaded.
 */
public class MusicDataManager {

    static final String TAG = MusicDataManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept in a static field.
     */
    private static MusicDataManager instance;

    /**
     * Null until MusicLoadTask stores its result, and null is the not-loaded signal that
     * isNotLoaded and the lookups read. Holds top-level items only.
     */
    List musicList = null;

    /**
     * Guards loadState, loadCallbacks and loadTask across loadAllMusic, removeLoadCallback and
     * MusicLoadTask.
     */
    Object lock = new Object();

    /**
     * Moves from NOT_START to LOADING in loadAllMusic, then to FINISH when MusicLoadTask applies
     * its result.
     */
    LoadState loadState = LoadState.NOT_START;

    /**
     * Listeners waiting for the current load; MusicLoadTask calls each one, then clears the
     * vector.
     */
    Vector<MusicLoadListener> loadCallbacks = new Vector<MusicLoadListener>();
    MusicLoadTask loadTask;
    /**
     * Change listeners, kept free of duplicates by addListener.
     */
    private List<MusicChangeListener> listeners = new ArrayList<MusicChangeListener>();

    private MusicDataManager() {
    }

    public static MusicDataManager getInstance() {
        if (instance == null) {
            instance = new MusicDataManager();
        }
        return instance;
    }

    /**
     * Each notify helper calls every registered change listener in the order the listeners were
     * added.
     */
    private void notifyMusicReplaced(Music old, Music music) {
        for (MusicChangeListener listener : listeners) {
            listener.onMusicReplaced(old, music);
        }
    }

    private void notifyMusicInserted(Music music) {
        for (MusicChangeListener listener : listeners) {
            listener.onMusicAdded(music);
        }
    }

    /**
     * True before the first load finishes; methods use it to skip work rather than touch a null
     * list.
     */
    private boolean isNotLoaded() {
        return musicList == null;
    }

    private void notifyMusicRemoved(Music music) {
        for (MusicChangeListener listener : listeners) {
            listener.onMusicDeleted(music);
        }
    }

    private void notifyMusicStatusChanged(Music music) {
        for (MusicChangeListener listener : listeners) {
            listener.onMusicStatusChanged(music);
        }
    }

    /**
     * Returns the first match in list order, checking each top-level item before its similars. For
     * example, with A holding similars B and C and then D, the order is A, B, C, D. Before
     * loading, it returns null without asking the database.
     */
    public Music findById(long id) {
        if (musicList != null) {
            Iterator iterator = musicList.iterator();

            while (iterator.hasNext()) {
                Music bestMusic = (Music) iterator.next();
                if (bestMusic.getId() == id) {
                    return bestMusic;
                }
                // Null when MusicLoadTask found no similars for the item's session id, so it is
                // checked first.
                ArrayList similars = bestMusic.getSimilarMusic();
                if (similars != null && similars.size() > 0) {
                    Iterator similarIterator = similars.iterator();

                    while (similarIterator.hasNext()) {
                        Music music = (Music) similarIterator.next();
                        if (music.getId() == id) {
                            return music;
                        }
                    }
                }
            }
            // not found in memory, query the database
            return MusicDao.getInstance().findMusicById(id);
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty key, and null with a logged error before loading. Otherwise it
     * scans top-level items and their similars by song key, and falls back to MusicDao by server
     * id.
     */
    public Music findByIdentifier(String key) {
        Music target = null;
        if (!TextUtils.isEmpty(key)) {
            if (musicList != null) {
                Iterator iterator = musicList.iterator();

                while (iterator.hasNext()) {
                    Music music = (Music) iterator.next();
                    // a played match wins, otherwise the last match is kept
                    if (music.hasSongKey(key)) {
                        if (music.hasDownloadId()) {
                            return music;
                        }

                        target = music;
                    }

                    ArrayList similars = music.getSimilarMusic();
                    if (similars != null && similars.size() > 0) {
                        Iterator similarIterator = similars.iterator();

                        while (similarIterator.hasNext()) {
                            Music similar = (Music) similarIterator.next();
                            if (similar.hasSongKey(key)) {
                                if (similar.hasDownloadId()) {
                                    return similar;
                                }

                                target = similar;
                            }
                        }
                    }
                }
                // The database is asked only when no in-memory item had the key at all, not even
                // one without a download id.
                if (target == null) {
                    target = MusicDao.getInstance().findMusicByServerId(key);
                }
                return target;
            }
            Logger.error(TAG, "mData is null");
        }
        return target;
    }

    /**
     * pos must lie between 0 and the list size, or List.add throws IndexOutOfBoundsException. The
     * call is ignored before loading or for null music.
     */
    public void insertMusic(int pos, Music music) {
        if (!isNotLoaded() && music != null) {
            musicList.add(pos, music);
            notifyMusicInserted(music);
        }
    }

    /**
     * Matches getDownloadId against the download id. Each match sends its own status event, and one
     * data-changed event follows even when nothing matched.
     */
    public void updateStatusById(long downloadId, int status) {
        if (musicList != null) {

            Music music;
            // Only top-level items are checked, so a similar song with this download id is not
            // updated here.
            for (Iterator iterator = musicList.iterator(); iterator.hasNext(); ) {
                music = (Music) iterator.next();
                if (music.getDownloadId() == downloadId) {
                    music.setDownloadState(status);
                    notifyMusicStatusChanged(music);
                }
            }
            notifyDataChanged();
        }
    }

    /**
     * Writes state 4 directly on the given object, which need not be in the list, and notifies
     * even before loading.
     */
    public void setStatusStopped(Music music) {
        music.setDownloadState(4);
        notifyDataChanged();
    }

    public void updateStatus(Music music, int status) {
        // The status goes to whatever findById returns, either a cached item or one read from
        // MusicDao. A data-changed event is sent even when nothing was found.
        Music m = findById(music.getId());
        if (m != null) {
            m.setDownloadState(status);
        }

        notifyDataChanged();
    }

    /**
     * No listener is notified of a download id change.
     */
    public void updateDownloadId(Music music, long downloadId) {
        // When findById falls back to MusicDao, the id is written to that fresh object, so the
        // cached list is left unchanged.
        Music m = findById(music.getId());
        if (m != null) {
            m.setDownloadId(downloadId);
        }

    }

    public void replaceMusic(Music old, Music music) {
        replaceMusicInList(old, music);
    }

    /**
     * Works on the list passed in, not the cached one; a null or empty list sends no event.
     */
    public void setStatusStoppedAll(List musicList) {
        if (musicList != null && musicList.size() > 0) {
            Music music;
            for (Iterator iterator = musicList.iterator(); iterator.hasNext(); ) {
                music = (Music) iterator.next();
                music.setDownloadState(4);
            }
            notifyDataChanged();
        }
    }

    public void addListener(MusicChangeListener l) {
        // Adding the same listener twice has no effect, so it is notified once per event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Only the first call starts the load. A call during loading gets onLoadStarted at once and
     * waits in loadCallbacks, and a call after loading is answered at once with the cached list.
     * The first caller gets onLoadStarted from MusicLoadTask.onPreExecute, which AsyncTask.execute
     * runs on the calling thread before it returns.
     */
    public void loadAllMusic(MusicLoadListener listener) {
        synchronized (lock) {
            if (loadState == LoadState.NOT_START) {
                loadState = LoadState.LOADING;
                if (listener != null) {
                    loadCallbacks.add(listener);
                }
                loadTask = new MusicLoadTask(this);
                loadTask.execute();
            } else {
                if (loadState == LoadState.LOADING) {
                    if (listener != null) {
                        listener.onLoadStarted();
                        loadCallbacks.add(listener);
                    }

                    return;
                }
                if (listener != null) {
                    listener.onMusicListLoaded(musicList);
                }
            }

        }
    }

    /**
     * Same search order as findById, but keyed on getDownloadId. Before loading it logs and returns
     * null.
     */
    public Music findByDownloadId(long downloadId) {
        if (musicList != null) {
            Iterator iterator = musicList.iterator();

            while (iterator.hasNext()) {
                Music bestMusic = (Music) iterator.next();
                if (bestMusic.getDownloadId() == downloadId) {
                    return bestMusic;
                }
                ArrayList similars = bestMusic.getSimilarMusic();
                if (similars != null && similars.size() > 0) {
                    Iterator similarIterator = similars.iterator();

                    while (similarIterator.hasNext()) {
                        Music music = (Music) similarIterator.next();
                        if (music.getDownloadId() == downloadId) {
                            return music;
                        }
                    }
                }
            }
            // not found in memory, query the database
            return MusicDao.getInstance().findMusicByDownloadId(downloadId);
        } else {
            Logger.error(TAG, "mData is null");
            return null;
        }
    }

    /**
     * Matches on getPath and falls back to MusicDao.findMusicByPath. An empty path returns null
     * without searching.
     */
    public Music findByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            if (musicList != null) {
                Iterator iterator = musicList.iterator();

                while (iterator.hasNext()) {
                    Music bestMusic = (Music) iterator.next();
                    if (path.equals(bestMusic.getPath())) {
                        return bestMusic;
                    }
                    ArrayList similars = bestMusic.getSimilarMusic();
                    if (similars != null && similars.size() > 0) {
                        Iterator similarIterator = similars.iterator();

                        while (similarIterator.hasNext()) {
                            Music music = (Music) similarIterator.next();
                            if (path.equals(music.getPath())) {
                                return music;
                            }
                        }
                    }
                }
                // Reached only when no in-memory item has an equal path; path.equals handles items
                // whose getPath is null.
                return MusicDao.getInstance().findMusicByPath(path);
            } else {
                return null;
            }
        }
    }

    /**
     * Calls every change listener's onDataChanged without checking whether anything has loaded.
     */
    public void notifyDataChanged() {
        for (MusicChangeListener listener : listeners) {
            listener.onDataChanged();
        }

    }

    /**
     * Sets state 0 on whatever findById returns, and sends a data-changed event whether or not a
     * match was found.
     */
    public void resetStatus(Music music) {
        Music m = findById(music.getId());
        if (m != null) {
            m.setDownloadState(0);
        }

        notifyDataChanged();
    }

    /**
     * Replaces the first item equal to old, keeping its index and carrying over its create time.
     * Only top-level items are searched, not similar lists.
     */
    public void replaceMusicInList(Music old, Music music) {
        if (!isNotLoaded() && old != null) {
            int size = musicList.size();

            for (int i = 0; i < size; i++) {
                Music cached = (Music) musicList.get(i);
                if (cached.equals(old)) {
                    // Removing by value and adding at i leaves the size unchanged, so the loop
                    // bound read earlier stays valid; the return stops after the first match.
                    musicList.remove(cached);
                    music.setCreateTime(cached.getCreateTime());
                    musicList.add(i, music);
                    notifyMusicReplaced(cached, music);
                    return;
                }
            }

        }
    }

    public void removeListener(MusicChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Runs under the same lock as MusicLoadTask's callback loop, so a removal happens before or
     * after that loop, not during it.
     */
    public void removeLoadCallback(MusicLoadListener l) {
        synchronized (lock) {
            if (loadCallbacks.contains(l)) {
                loadCallbacks.remove(l);
            }

        }
    }

    /**
     * Returns -1 before loading, which callers must tell apart from a real count of 0. Otherwise
     * it counts top-level items that are downloading and not available.
     */
    public int getDownloadingCount() {
        if (musicList == null) {
            return -1;
        }
        int n = 0;
        Iterator iterator = musicList.iterator();

        Music m;
        for (; iterator.hasNext(); ) {
            m = (Music) iterator.next();
            if (m.isDownloading() && !m.isAvailable()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Same replacement as replaceMusicInList, with the new item as its own key. For example, if
     * the cached item at index 3 equals music, music takes index 3, inherits the cached create
     * time, and listeners get both objects.
     */
    public void updateMusicInList(Music music) {
        if (!isNotLoaded() && music != null) {

            int size = musicList.size();
            for (int i = 0; i < size; i++) {
                Music cached = (Music) musicList.get(i);
                if (cached.equals(music)) {
                    musicList.remove(cached);
                    music.setCreateTime(cached.getCreateTime());
                    musicList.add(i, music);
                    notifyMusicReplaced(cached, music);
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Returns -1 before loading; otherwise it counts top-level items whose isQueued is true, the
     * same test getFinishedList uses.
     */
    public int getFinishedCount() {
        if (musicList == null) {
            return -1;
        }
        int n = 0;
        Iterator iterator = musicList.iterator();

        Music m;
        for (; iterator.hasNext(); ) {
            m = (Music) iterator.next();
            if (m.isQueued()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Unlike updateStatus, it does nothing before loading and notifies only when findById finds a
     * match; the state written is 1.
     */
    public void setStatusRunning(Music music) {
        if (!isNotLoaded() && music != null) {

            Music m = findById(music.getId());
            if (m != null) {
                m.setDownloadState(1);
                notifyDataChanged();
            }

            return;
        } else {
            return;
        }
    }

    /**
     * Returns null before loading, otherwise a new list in cached order, so changing the result
     * leaves the cache as it is.
     */
    public List getFinishedList() {
        if (musicList == null) {
            return null;
        } else {
            int size = musicList.size();
            List list = new ArrayList();

            for (int i = 0; i < size; i++) {
                Music m = (Music) musicList.get(i);
                if (m.isQueued()) {
                    list.add(m);
                }
            }

            return list;
        }
    }

    /**
     * Listeners hear only of an actual removal; an object not equal to any cached item sends
     * nothing.
     */
    public void removeMusic(Music music) {
        if (!isNotLoaded() && music != null && musicList.remove(music)) {
            notifyMusicRemoved(music);
        }
    }

    /**
     * Matches with equals on top-level items only, and reports false before loading.
     */
    public boolean containsMusic(Music music) {
        return musicList == null ? false : musicList.contains(music);
    }
}
