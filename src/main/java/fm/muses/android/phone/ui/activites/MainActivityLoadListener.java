/*
 * Refreshes MainActivity's notification icon whenever a music list finishes loading; the list
 * itself is ignored and the start callback does nothing.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.ui.activites.downloadsearch.MusicLoadListener;

import java.util.List;

class MainActivityLoadListener implements MusicLoadListener {
  
  final MainActivity activity;
  
  MainActivityLoadListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadStarted() {
  }

  @Override
  public void onMusicListLoaded(List list) {
    activity.refreshNotifyIcon();
  }
  
}
