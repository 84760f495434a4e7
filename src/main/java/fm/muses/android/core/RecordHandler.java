/*
 * Handles the two timeouts that VoiceRecorder posts. Message 2 finishes recognition, and message 1
 * stops capture with a reason chosen from the query result. Other messages are ignored.
 */
package fm.muses.android.core;

import android.os.Handler;
import android.os.Message;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

class RecordHandler extends Handler {
    final VoiceRecorder recorder;
    RecordHandler(VoiceRecorder voiceRecorder) {
        recorder=voiceRecorder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                Logger.verbose(VoiceRecorder.TAG, "MSG_STOP_RECORDING");
                recorder.onRecognizeFinished();
                break;
            case 1:
                // the stop reason depends on the current query result or, without one, on connectivity
                int reason = 200;
                // The reason becomes 9 when no result exists while a network is connected, or when
                // the result is invalid. Otherwise it stays 200, for example with a valid result,
                // or with no result while offline.
                if(recorder.queryResult == null) {
                    boolean connected = NetworkUtils.isAnyNetworkConnected(AppConfig.getInstance().getContext());
                    if (connected) {
                        reason = 9;
                    }
                }
                else if (!recorder.queryResult.isValid()) {
                    reason = 9;
                }
                recorder.stopRecognizing(reason);
                break;
        }
    }

}
