/*
 * Builds and shares the text for one song. The share-text JSON is read from the song's cache
 * entry, or fetched when it is missing or more than a day old. A share_music entry is picked at
 * random, filled in by ShareHelper, and passed to SystemUtils.shareText. A two-second timeout
 * races the fetch, and whichever finishes first clears ShareHelper.sharing and does the share.
 */
package fm.muses.android.phone.share;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.CacheEntry;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.ShareService;

class FetchShareTextTask extends AsyncTask<Void, Void, String> {
    private Runnable timeoutRunnable = new TimeoutTask(this);
    private Context context;
    private Handler handler;
    private Music music;

    FetchShareTextTask(Music music, Context context) {
        super();
        this.context = context;
        this.music = music;
    }

    final void notifyShare(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "@[artist_name]在《#[album_name]#》中的#[song_name]#真心不错，之前听过好几次，一直不知道歌名，今天用#音乐猎手#一听就知道歌名了，好开心~你也快去听听吧!(分享自@音乐猎手)";
        }
        text = ShareHelper.formatShareText(text, music);
        SystemUtils.shareText(context, context.getString(R.string.app_name), text);
    }

    @Override
    protected String doInBackground(Void... args) {
        String key = music.getSongKey();
        // The cache entry is reused here: localPath holds the share JSON and localSize the
        // millisecond time it was stored, so text stored more than 86,400,000 ms ago counts as
        // stale.
        long lastUpdateTime = music.getLocalSize();//to store last updated time
        long current = System.currentTimeMillis();
        boolean stale = current > lastUpdateTime + 24 * 60 * 60 * 1000;//one day
        String sharingText = music.getLocalPath();
        if(TextUtils.isEmpty(sharingText) || stale)
        {
            // A null fetch leaves sharingText null even if a stale copy existed, and nothing is
            // cached; the picker then returns null and the template is used.
            sharingText = ShareService.getInstance().fetchShareText(key);
            if(sharingText != null)
            {
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.localPath = sharingText;
                cacheEntry.localSize = System.currentTimeMillis();
                music.setCacheEntry(cacheEntry);
                MusicDao.getInstance().saveCacheEntry(key, cacheEntry);
            }
        }
        ShareTextPicker picker = new ShareTextPicker();
        sharingText = picker.pickMusicShare(sharingText);
        if (TextUtils.isEmpty(sharingText)) {
            sharingText = ShareHelper.getMusicShareTemplate();
        }
        return sharingText;
    }

    @Override
    protected void onPreExecute() {
        ShareHelper.sharing = true;
        handler = new Handler();
        // The Handler is created here, on the thread that called execute, so the two-second
        // timeout runs on that thread.
        handler.postDelayed(timeoutRunnable, 2*1000);
    }

    @Override
    protected void onPostExecute(String text) {
        // Skips sharing if TimeoutTask already fired, because it cancels this task, clears the
        // flag and shares the default text itself.
        if (isCancelled() == false && ShareHelper.sharing == true) {
            handler.removeCallbacks(timeoutRunnable);
            ShareHelper.sharing = false;
            notifyShare(text);
        }
    }
}
