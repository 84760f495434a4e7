/*
 * Loads every recognised music item off the main thread and splits the items into top-level ones
 * and similars by position. Similars are grouped by session id, and each group is attached to the
 * top-level item with the same id. The result is handed to MusicDataManager under its lock, which
 * marks loading finished and serves each waiting callback once.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.os.AsyncTask;
import android.text.TextUtils;

import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MusicLoadTask extends AsyncTask<Void, Void, List> {
    
    final MusicDataManager manager;

    public MusicLoadTask(MusicDataManager manager) {
        this.manager = manager;
    }

    protected List queryAllMusic(Void... params) {
        Logger.info(MusicDataManager.TAG, "queryAllMusic--start");
        List all = MusicDao.getInstance().listRecognitionMusic();
        // listRecognitionMusic must return a list, possibly empty, because its size is read
        // straight away.
        Logger.info(MusicDataManager.TAG, "queryAllMusic--end all music size:" + all.size());
        List main = new ArrayList();
        List similars = new ArrayList();
        Music bestMusic;
        for (Object obj : all) {
            bestMusic = (Music) obj;
            // Items at position 1 or below are top-level; higher positions are similar songs. For
            // example, positions 1, 2 and 3 sharing one session id become one item with two similars.
            if (bestMusic.getPosition() <= 1) {
                main.add(bestMusic);
            } else {
                similars.add(bestMusic);
            }
        }
        // group the similar musics by their session id
        HashMap<String,ArrayList<Music>> similarsMap = new HashMap<String,ArrayList<Music>>();

        for (Object obj : similars) {
            bestMusic = (Music) obj;
            String serverSessionId = bestMusic.getSessionId();
            // A similar with no session id cannot be attached to any item, so it is logged and
            // left out of the result.
            if (TextUtils.isEmpty(serverSessionId)) {
                Logger.warn(MusicDataManager.TAG, "similars music have no serverSessionId");
            } else {
                ArrayList similarsList = similarsMap.get(serverSessionId);
                if (similarsList == null) {
                    similarsList = new ArrayList();
                    similarsMap.put(serverSessionId, similarsList);
                }
                similarsList.add(bestMusic);
            }
        }

        String serverSessionId;
        ArrayList similarsList;

        for (Object obj : main) {
            bestMusic = (Music) obj;
            serverSessionId = bestMusic.getSessionId();
            // A top-level item whose session has no similars gets null from the map, so its
            // getSimilarMusic returns null. An item without a session id is left untouched.
            if (!TextUtils.isEmpty(serverSessionId)) {
                similarsList = similarsMap.get(serverSessionId);
                bestMusic.setSimilarMusic(similarsList);
            }
        }
        return main;
    }

    protected void applyResult(List result) {
        // super.onPostExecute is AsyncTask's empty default and runs before the result is stored.
        super.onPostExecute(result);
        synchronized (manager.lock) {

            this.manager.musicList = result;
            manager.loadState = LoadState.FINISH;
            // Callbacks run inside the lock on the main thread, after musicList and FINISH are
            // set. A callback that calls loadAllMusic again is therefore answered at once with the
            // list, since the lock is reentrant.
            for (MusicLoadListener listener : manager.loadCallbacks) {
                listener.onMusicListLoaded(result);
            }
            manager.loadCallbacks.clear();
            manager.loadTask = null;
            return;
        }
    }

    @Override
    protected List doInBackground(Void... params) {
        return queryAllMusic(params);
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(List list) {
        applyResult(list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs during the execute call in loadAllMusic, so at this point loadCallbacks holds only
        // the first caller's listener, if there is one.
        synchronized (manager.lock) {
            for (MusicLoadListener listener : manager.loadCallbacks) {
                listener.onLoadStarted();

            }
        }

    }
}
