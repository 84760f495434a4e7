package fm.muses.android.phone.download.enqueue;

import android.content.Context;

import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.DownloadInfo;

public class MusicDownloader {
    public static long startDownload(Context context, Music music, DownloadInfo info) {
        // Hands off to the shared Downloads instance and returns its enqueue result
        // unchanged.
        return Downloads.getInstance().enqueue(music, info);
    }
}
