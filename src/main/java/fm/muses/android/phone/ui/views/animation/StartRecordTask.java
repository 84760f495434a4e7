package fm.muses.android.phone.ui.views.animation;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.task.async.BaseTask;

/**
 * Task whose run() calls startRecord with the stored mode; the name passed to BaseTask labels it.
 */
class StartRecordTask extends BaseTask {

    private VoiceRecorder recorder;
    private int mode;

    public StartRecordTask(VoiceRecorder recorder, int mode) {
        super("RecognitionSession.startRecord");
        this.recorder = recorder;
        this.mode = mode;
    }

    @Override
    public void run() {
        recorder.startRecord(mode);
    }
}
