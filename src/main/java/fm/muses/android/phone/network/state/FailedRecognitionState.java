/*
 * The outcome for a failed recognition: it routes to the recorder's failure callback, records the
 * failure on the stored music, deletes the recording and shows the failure screen with a short
 * vibration.
 */
package fm.muses.android.phone.network.state;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

public class FailedRecognitionState extends RecognitionState {


    public FailedRecognitionState() {
        // Passing null makes the base constructor set the type to STATUS_RECOGNITION_FAILED.
        super(null);
    }

    @Override
    public void dispatch(VoiceRecorder recorder) {
        recorder.onRecognizeFailed(this);
    }

    @Override
    public void saveResult(Music music) {
        MusicDao dao = MusicDao.getInstance();
        setType(STATUS_RECOGNITION_FAILED);
        // The database row gets recognize status 1 before the recording at the music's path is
        // deleted.
        dao.updateRecognizeStatus(music, 1);
        deleteFile(music.getPath());
    }

    @Override
    public void updateView(RecognitionActivity view) {
        TrackerFacade.trackEvent("recognise result", "recog_fail", "", 1);
        view.showRecognitionFailed();
        SystemUtils.vibrateBriefly(view);
    }

    @Override
    public void saveHistory(Music music) {
        MusicDataManager.getInstance().setStatusRunning(music);
        TrackerFacade.trackEvent("history page", "offline_save_fail", "", 1);
    }
}
