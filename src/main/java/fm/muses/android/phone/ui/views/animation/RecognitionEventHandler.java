/*
 * Drives the activity's UI and session state from recognition callbacks. Start acquires a wake
 * lock, sets the recognizing flag and starts the indicator and the volume text. Progress and data
 * callbacks update the volume label and the spectrum, and status stops the recording visuals. Both
 * result and stop clear the recognizing flag, schedule a quick recognition and release the wake
 * lock acquired at start.
 */
package fm.muses.android.phone.ui.views.animation;

import android.view.View;

import fm.muses.android.phone.R;
import fm.muses.android.phone.network.RecognizeListener;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.ui.activites.PrerecordTask;
import fm.muses.android.phone.util.Logger;

class RecognitionEventHandler implements RecognizeListener {

    final RecognitionActivity activity;

    RecognitionEventHandler(RecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Logger.verbose(RecognitionActivity.TAG, "onBegin");
        this.activity.acquireWakeLock();
        this.activity.recognizing = true;
        this.activity.showRecognizingLayout();
        this.activity.startStopView.start();
        // ensureVolumeTextProvider is called before every use of volumeTextProvider in this handler.
        this.activity.ensureVolumeTextProvider();
        this.activity.volumeTextProvider.markWaitStart();
    }

    @Override
    public void onProgress(float volume) {
        this.activity.ensureVolumeTextProvider();
        this.activity.volumeView.setText(this.activity.volumeTextProvider.getText(volume));
    }

    @Override
    public void onStatus(int reason) {
        Logger.verbose(RecognitionActivity.TAG, "onRecordComplete reason" + reason);
        this.activity.startStopView.stop();
        // Any status other than 200 shows the collision animation and cycles the waiting-upload
        // strings in the volume view every 4000 ms.
        if (reason != 200) {
            this.activity.collisionView.setVisibility(View.VISIBLE);
            this.activity.collisionView.play();
            this.activity.volumeView.setStringArray(this.activity.getResources().getStringArray(R.array.waiting_upload_text));
            this.activity.volumeView.setRefreshDelayed(4000L);
            this.activity.volumeView.start();
        }
        // The spectrum is hidden and its data cleared on every status, including 200.
        this.activity.spectrumView.setVisibility(View.INVISIBLE);
        this.activity.spectrumView.setPointData(null);
    }

    @Override
    public void onResult(RecognitionState state) {
        this.activity.startStopView.stop();
        // The listener is cleared before the reference is dropped; when no recognizer is held, the
        // null check skips both steps.
        if (this.activity.recognizer != null) {
            this.activity.recognizer.setListener(null);
            this.activity.recognizer = null;
        }
        this.activity.recognizing = false;
        this.activity.progressBar.stopProgress();
        this.activity.volumeView.stop();
        // The result state updates the activity's views itself; the wake lock is released last,
        // after the next quick recognition is scheduled.
        state.updateView(this.activity);
        PrerecordTask.scheduleQuickRecognition();
        this.activity.releaseWakeLock();
    }

    @Override
    public void onData(byte[] data) {
        // Null data is only logged, and the spectrum keeps its previous points.
        if (data != null) {
            Logger.verbose(RecognitionActivity.TAG, "onVolumeChange data:" + data.length);
            this.activity.spectrumView.setPointData(data);
            return;
        }
        Logger.info(RecognitionActivity.TAG, "onVolumeChange data is null");
    }

    @Override
    public void onStop() {
        // Unlike onResult, this leaves the recognizer, the progress bar and the volume view
        // untouched.
        Logger.verbose(RecognitionActivity.TAG, "onCanceled");
        this.activity.recognizing = false;
        this.activity.startStopView.stop();
        PrerecordTask.scheduleQuickRecognition();
        this.activity.releaseWakeLock();
    }
}
