package fm.muses.android.phone.download.enqueue;

import android.content.Context;

import fm.muses.android.phone.download.DownloadManager2;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.DownloadInfo;

public class MusicDownloader {
    public static long startDownload(Context context, Music music, DownloadInfo info) {
        // Hands off to the shared DownloadManager2 instance and returns its enqueue result
        // unchanged.
        return DownloadManager2.getInstance().enqueue(music, info);
    }
}
