/*
 * The shared base for the timeout and offline outcomes, which both route to the recorder's
 * network-error handler.
 */
package fm.muses.android.phone.network.state;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

public abstract class SavingRecognitionState extends RecognitionState {

    public SavingRecognitionState(int type) {
        super(null);
        // The subclass type replaces the failed type that the null music gave in the base
        // constructor.
        setType(type);
    }

    @Override
    public void dispatch(VoiceRecorder recorder) {
        recorder.handleNetworkError(this);
    }

    @Override
    public void saveResult(Music music) {
        MusicDao dao = MusicDao.getInstance();
        // Sets the type to STATUS_TIMEOUT and writes download state 0 and recognize status 0,
        // leaving the recording file in place.
        setType(STATUS_TIMEOUT);
        music.setDownloadState(0);
        dao.updateRecognizeStatus(music, 0);
    }

    @Override
    public void updateView(RecognitionActivity view) {
        Music music = getMusic();
        // The held music goes to index 0 of the data manager's list before the error is shown.
        MusicDataManager.getInstance().insertMusic(0, music);
        view.showNetworkError();
        SystemUtils.vibrateBriefly(view);
    }

    @Override
    public void saveHistory(Music music) {
        MusicDataManager.getInstance().resetStatus(music);
    }
}
