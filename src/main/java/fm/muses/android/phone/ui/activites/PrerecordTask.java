/*
 * Starts prerecording on the shared VoiceRecorder from a background task: each static helper
 * creates a task with a fixed mode value and hands it to AsyncTaskManager to run at once, and run
 * passes that mode to startPrerecord. The three helpers differ only in the mode and whether a
 * profile log is written.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.task.async.AsyncTaskManager;
import fm.muses.android.phone.task.async.BaseTask;
import fm.muses.android.phone.task.async.RunningMode;
import fm.muses.android.phone.util.Logger;

public class PrerecordTask extends BaseTask {

    private VoiceRecorder engine;
    /**
     * Passed unchanged to startPrerecord; the helpers use 1, 100 and 101.
     */
    private int mode;

    public PrerecordTask(VoiceRecorder engine, int mode) {
        super("RecognitionSession");
        this.engine = engine;
        this.mode = mode;
    }

    public static void scheduleRecognition() {
        Logger.profile("AsyncTaskPrerecord", "RecognitionSession.createRecognitionSession");
        VoiceRecorder engine = VoiceRecorder.getInstance();
        AsyncTaskManager.getInstance().execute(new PrerecordTask(engine, 1), RunningMode.ATRM_RUN_IMMEDIATELY);
    }

    /**
     * Unlike the other two helpers, this one writes no profile log.
     */
    public static void scheduleQuickRecognition() {
        VoiceRecorder engine = VoiceRecorder.getInstance();
        AsyncTaskManager.getInstance().execute(new PrerecordTask(engine, 100), RunningMode.ATRM_RUN_IMMEDIATELY);
    }

    public static void scheduleDelayedRecognition() {
        Logger.profile("AsyncTaskPrerecord", "RecognitionSession.createRecognitionSession");
        VoiceRecorder engine = VoiceRecorder.getInstance();
        AsyncTaskManager.getInstance().execute(new PrerecordTask(engine, 101),
                RunningMode.ATRM_RUN_IMMEDIATELY);
    }

    @Override
    public void run() {
        engine.startPrerecord(mode);
    }
}
