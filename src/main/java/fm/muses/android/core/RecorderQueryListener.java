/*
 * Feeds Recognizer results back to VoiceRecorder. Interim results only update its queryResult,
 * while the finish stores the result and then runs onRecognizeFinished.
 */
package fm.muses.android.core;

import fm.muses.android.phone.auth.response.RecognizeResult;
import fm.muses.android.phone.util.Logger;

class RecorderQueryListener implements QueryResultListener {
    final VoiceRecorder recorder;

    RecorderQueryListener(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onQueryResultChange(final Recognizer recognizer, final RecognizeResult queryResult) {
        Logger.info(VoiceRecorder.TAG, "onQueryResultChange");
        this.recorder.queryResult = queryResult;
    }

    @Override
    public void onQueryFinish(final Recognizer recognizer, final RecognizeResult queryResult) {
        Logger.info(VoiceRecorder.TAG, "onQueryFinish");
        // Storing the result first means onRecognizeFinished uses it instead of falling back to
        // getQueryResult.
        this.recorder.queryResult = queryResult;
        this.recorder.onRecognizeFinished();
    }
}
