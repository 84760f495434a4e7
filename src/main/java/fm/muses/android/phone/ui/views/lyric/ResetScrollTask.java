/*
 * Posted with a delay by pauseAutoScroll; clearing userScrolling lets updateProgress scroll the
 * lyric again.
 */
package fm.muses.android.phone.ui.views.lyric;

class ResetScrollTask implements Runnable {
    final LyricView view;

    ResetScrollTask(LyricView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.userScrolling = false;
    }
}
