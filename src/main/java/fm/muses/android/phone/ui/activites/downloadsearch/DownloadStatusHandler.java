/*
 * Base class for per-status behaviour of one download row. Subclasses decide what a tap does,
 * which web bridge callbacks fire and which controller state to show. setupViews fills the title,
 * progress, size and control tag that all handlers share.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.SizeFormatter;

abstract class DownloadStatusHandler {

    final DownloadInfo info;

    DownloadStatusHandler(DownloadInfo info) {
        this.info = info;
    }

    abstract void handleClick(View view);

    public abstract void callJsStatus(WebJSInterface webJSInterface);

    public abstract void callJsMusicStatus(WebJSInterface webJSInterface, Music music);

    public abstract void dispatchState(MusicDownloadController controller);

    void setupViews(DownloadingItemView view) {
        Context context = view.getContext();
        int progress = 0;

        String mainTitle = String.format("%s--%s", info.title, info.description);

        CharSequence downloadSize;

        // With no known total size, progress stays 0 and placeholder text is shown. Otherwise
        // progress is a whole percentage; for example, 512 of 2048 bytes gives 512*100/2048 = 25,
        // computed in long before the cast.
        if (info.totalSize > 0L) {
            downloadSize = SizeFormatter.formatUsage(info.bytesSoFar, info.totalSize);
            progress = (int) (info.bytesSoFar * 100L / info.totalSize);

        } else {
            downloadSize = context.getText(R.string.downloading_empty_text);
        }
        view.setTitle(mainTitle);
        view.setProgress(progress);
        view.setDownloadingSize(downloadSize.toString());

        view.setControlTag(info.id);
        view.setControlListener(info.clickListener);
    }
}
