/*
 * Reacts to the app entering or leaving the foreground. Entering schedules a delayed recognition
 * through PrerecordTask, and leaving stops the voice recorder's prerecording.
 * MusicHunterApplication creates it with itself as the argument and registers it with
 * ForegroundNotifier.
 */
package fm.muses.android.phone.app;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.ui.activites.PrerecordTask;
import fm.muses.android.phone.util.Logger;

class ActivityForegroundListener implements ForegroundListener {

    final MusicHunterApplication application;

    ActivityForegroundListener(final MusicHunterApplication application) {
        this.application = application;
    }

    @Override
    public void onStatusChanged(final String activityName, final boolean isAppOnForeground) {
        Logger.info(MusicHunterApplication.TAG, "onStatusChange, activityName:" + activityName + ", isAppOnForeground :" + isAppOnForeground);
        if (isAppOnForeground) {
            PrerecordTask.scheduleDelayedRecognition();
        } else {
            VoiceRecorder.getInstance().stopPrerecord(102);
        }
    }
}
