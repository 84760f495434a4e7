/*
 * Keeps one Music, and keeps it, MusicDao and MusicDataManager in step whenever the download id or
 * download state changes. refreshState is the hub: it picks the bar's look from the stored id and,
 * when a download exists, opens a Downloads cursor and observes it so later changes redraw the
 * bar. The click listeners and the cursor observer are built with the controller and call back
 * into it. release closes the cursor and drops the observer; until it runs, the last cursor stays
 * open.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadStatus;
import fm.muses.android.phone.download.enqueue.MusicDownloader;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;
import fm.muses.android.phone.ui.views.DownloadBar;
import fm.muses.android.phone.util.SizeFormatter;

import java.io.File;

/**
 * Drives the detail screen's download bar. It starts and cancels downloads, follows progress
 * through a Downloads cursor and toggles playback. The download id lives in the music's
 * downloadId.
 */
public class MusicDownloadController {
  Activity activity;
  Music music;
  private DownloadBar downloadBar;
  private Toast toast;


  public MusicDownloadController(MusicDetailActivity activity, Music music) {
    super();
    this.activity = activity;
    this.music = music;
    downloadBar = activity.getDownloadBar();
  }

  /**
   * A status of -1 means no download exists for the URL, so a new one is enqueued. An existing
   * active download whose file is already local is marked 3 and kept, and so is one whose status
   * is RUNNING; their id is reused. Any other existing download is removed and a new one enqueued.
   */
  final long startDownload(String url, Music music, fm.muses.android.phone.network.DownloadInfo fileInfo) {
    long result;
    Downloads downloader = Downloads.getInstance();
    int status = downloader.queryStatusByPath(url);
    long id = downloader.queryDownloadIdByPath(url);
    boolean conflictedDownload = false;
    if (status == -1) {
      result = MusicDownloader.startDownload(activity, music, fileInfo);
    } else {
      if (DownloadStatus.isActive(status) && music.isLocallyAvailable()) {
        updatePlayButton();
        MusicDao.getInstance().updateRecognizeStatusByDownloadId(id, 3);
        MusicDataManager.getInstance().updateStatusById(id, 3);
        conflictedDownload = true;
      }
      if (!conflictedDownload && status != DownloadStatus.RUNNING) {
        downloader.removeDownload(id);
        id = MusicDownloader.startDownload(activity, music, fileInfo);
      }
      result = id;
    }

    // Every branch ends here, so the chosen id, whether reused or new, is saved on the music, in
    // MusicDao and in MusicDataManager before the bar is redrawn.
    music.setDownloadId(result);
    music.setPath(music.getFile().getAbsolutePath());
    MusicDao.getInstance().updateDownloadIdAndPath(music, result);
    MusicDataManager.getInstance().updateDownloadId(music, result);
    refreshState();
    return result;
  }

  CharSequence getResourceText(int id) {
    return activity.getText(id);
  }

  /**
   * Writes the id and state 3 to the music, MusicDao and MusicDataManager, each only when it
   * differs, so repeated calls write nothing.
   */
  private void bindDownloadId(long downloadId) {
    if (music.getDownloadId() != downloadId) {
      music.setDownloadId(downloadId);
      MusicDao.getInstance().updateDownloadIdAndPath(music, downloadId);
      MusicDataManager.getInstance().updateDownloadId(music, downloadId);
    }

    if (music.getDownloadState() != 3) {
      music.setDownloadState(3);
      MusicDao.getInstance().updateRecognizeStatus(music, 3);
      MusicDataManager.getInstance().updateStatusById(downloadId, 3);
    }
  }

  /**
   * One Toast is kept and reused, so a new message replaces the text of the current toast instead
   * of stacking another one.
   */
  private void showToast(CharSequence text) {
    if (toast == null) {
      toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
    }
    toast.setText(text);
    toast.show();
  }

  private CursorChangeObserver cursorObserver = new CursorChangeObserver(this);

  private View.OnClickListener downloadListener = new DownloadClickListener(this);

  private View.OnClickListener playListener = new PlayClickListener(this);

  /**
   * 点取消
   */
  private View.OnClickListener cancelListener = new CancelClickListener(this);

  /**
   * Resumes in place only when there is an id above 0 whose status is known and not finished;
   * otherwise a DownloadUrlTask fetches the URL again. For example, id 0, status -1 or a finished
   * download all go back to fetching.
   */
  void requestDownload(boolean anyNetwork) {
    long downloadId = music.getDownloadId();
    boolean reQueryUrl = true;
    if (downloadId > 0) {
      Downloads downloader = Downloads.getInstance();
      int state = downloader.queryStatus(downloadId);
      if (state != -1 && !DownloadStatus.isFinished(state)) {
        reQueryUrl = false;
      }
    }
    if (reQueryUrl) {
      new DownloadUrlTask(this, anyNetwork).execute();
    } else {
      Downloads.getInstance().resume(downloadId);
      if(anyNetwork) {
          DownloadInfo.resumeOnAnyNetwork(downloadId);
      }
      refreshState();
    }
  }

  private boolean isPlayingPath(String path) {
    Player player = PlayerManager.getInstance().getPlayer();
    String playerPath = player.getPath();

    // False when the player has no path, holds another file, or has this file paused.
    return (playerPath != null) && playerPath.equals(path) && player.isPlaying();
  }

  final void updateFromCursor(boolean forceRegister) {
    // An empty or missing cursor leaves the bar as it is; otherwise the first row becomes a
    // DownloadInfo that dispatches its state back to this controller.
    if (cursor != null && cursor.moveToFirst()) {
      new DownloadInfo(cursor).dispatchState(this);
    }
  }

  final void refreshState() {
    long downloadId = music.getDownloadId();
    // Ids of 0 or below, and ids for which DownloadInfo.load finds nothing, both fall back to the
    // download button, which also marks the state 2.
    if (downloadId <= 0) {
      showDownloadButton();
    } else {
      DownloadInfo info = DownloadInfo.load(downloadId);
      if (info == null) {
        showDownloadButton();
      } else {
        info.dispatchState(this);
        registerObservers();
      }
    }
  }

  private void markStatusPending() {
    if (music.getDownloadState() != 2) {
      music.setDownloadState(2);
      MusicDao.getInstance().updateRecognizeStatus(music, 2);
      MusicDataManager.getInstance().updateStatus(music, 2);
    }
  }

  public void updatePlayButton() {
    boolean currentMusicPlaying = isPlayingPath(music.getFile().getAbsolutePath());
    downloadBar.setPlaying(currentMusicPlaying, playListener);
  }

  final void togglePlayback() {
    MusicDetailActivity musicDetailActivity = (MusicDetailActivity) activity;
    String path = music.getFile().getAbsolutePath();
    Player player = PlayerManager.getInstance().getPlayer();
    String playerPath = player.getPath();
    // Three cases: the same file playing is paused, the same file paused is resumed with its cache
    // time reset to 0, and anything else loads this file and plays it.
    if (playerPath != null) {
      if (playerPath.equals(path)) {
        if (player.isPlaying()) {
          player.pause();
          downloadBar.setPlaying(false, playListener);
          musicDetailActivity.hideLyric();
          return;
        } else {
          player.play();
          music.setCacheTime(0);
          downloadBar.setPlaying(true, playListener);
          musicDetailActivity.refreshLyric();
          return;
        }
      }
      // The other file is stopped before the path is switched; with no path set, there is nothing
      // to stop.
      player.stop();
    }
    player.setPath(path);
    player.play();
    musicDetailActivity.refreshLyric();

    downloadBar.setPlaying(true, playListener);
  }

  final void showDownloadDialog() {

    ConfirmDialogListener listener = new ConfirmDialogListener(this);
    DownloadInfo info = DownloadInfo.load(music.getDownloadId());
    DownloadInfo.confirmAndRun(activity, info, listener);
  }

  /**
   * Owned by this controller: updateFromCursor reads it, and unregisterObservers closes it and
   * clears it to null.
   */
  Cursor cursor;

  private void registerObservers() {

    // Unregistering first closes the previous cursor and drops its observer; without it, each
    // refresh would leave one more cursor open and observed.
    unregisterObservers();

    Downloads downloader = Downloads.getInstance();
    long downloadId = music.getDownloadId();

    cursor = downloader.openCursor(downloadId);

    if (cursor != null) {
      cursor.registerContentObserver(cursorObserver);
    }

    updateFromCursor(true);
  }

  private void unregisterObservers() {
    if (cursor != null) {
      cursor.unregisterContentObserver(cursorObserver);
      cursor.close();
      cursor = null;
    }
  }

  public void refresh() {
    refreshState();
  }

  public void updateProgress(DownloadInfo info) {
    int bytesSoFar = SizeFormatter.bytesToKb((int) info.bytesSoFar);
    int totalBytes = SizeFormatter.bytesToKb((int) info.totalSize);

    // A zero total shows the empty text with progress 0 and keeps the division below from dividing
    // by zero.
    if (totalBytes > 0) {
      File file = new File(info.getFilePath());
      // A missing or empty file on disk overrides the reported count, so the bar shows 0 done.
      if (!file.exists() || file.length() == 0) {
        bytesSoFar = 0;
      }

      // Integer percent of the values after SizeFormatter.bytesToKb; for example, 512 of 2048
      // gives 51200 / 2048 = 25.
      int percent = (bytesSoFar * 100) / totalBytes;
      downloadBar.setDownloadMsg(activity.getString(R.string.downloading_msg, bytesSoFar, totalBytes));
      downloadBar.setProgress(percent);
    } else {
      downloadBar.setDownloadMsg(getResourceText(R.string.downloading_empty_text));
      downloadBar.setProgress(0);
    }
  }

  public void showDownloadButton() {
    markStatusPending();
    downloadBar.showDownloadButton(downloadListener);
  }

  public void showDownloadingState() {
    downloadBar.showDownloading(cancelListener);
  }

  public void showPausedState() {
    downloadBar.showPaused(cancelListener);
  }

  public void showFinishedState() {
    downloadBar.showFinished(cancelListener);
  }

  public void resolveMusicFile() {
    // A local file shows the play button and marks the track state 3 under its current id;
    // otherwise a toast explains and the download button returns, marking state 2.
    if (music.isLocallyAvailable()) {
      updatePlayButton();
      bindDownloadId(music.getDownloadId());
    } else {
      showToast(getResourceText(R.string.file_not_exist_remind));
      showDownloadButton();
    }
  }

  public void release() {
    unregisterObservers();
  }

}
