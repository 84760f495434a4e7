/*
 * The outcome for a successful match: it routes to the recorder's success callback, merges the
 * matched music into the stored record and opens the detail screen.
 */
package fm.muses.android.phone.network.state;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

public class SuccessRecognitionState extends RecognitionState {

    public SuccessRecognitionState(Music music) {
        super(music);
    }

    @Override
    public void dispatch(VoiceRecorder recorder) {
        recorder.onRecognizeSuccess(this);
    }


    @Override
    public void saveResult(Music music) {
        // The recording is deleted through the path of the passed music before copyFrom overwrites
        // its fields from the match; artwork is cleared before the database update.
        deleteFile(music.getPath());
        MusicDao dao = MusicDao.getInstance();
        music.copyFrom(getMusic());
        music.setArtwork(null);
        dao.updateMusic(music);
    }

    @Override
    public void updateView(RecognitionActivity view) {
        Music music = getMusic();
        MusicDataManager.getInstance().insertMusic(0, music);

        // A music that is not available is marked available both in memory and in the database
        // before the detail screen opens.
        if (!music.isAvailable()) {
            music.setAvailable(true);
            MusicDao.getInstance().updateIsRead(music, true);
        }

        view.openMusicDetail(music, true);
        TrackerFacade.trackEvent("recognise result", "recog_suc", "", 1);
        // The recorder's listener is cleared once the detail screen is open.
        VoiceRecorder.getInstance().setListener(null);
    }

    @Override
    public void saveHistory(Music music) {
        MusicDataManager.getInstance().updateMusicInList(music);
        TrackerFacade.trackEvent("history page", "offline_save_suc", "", 1);
    }
}
