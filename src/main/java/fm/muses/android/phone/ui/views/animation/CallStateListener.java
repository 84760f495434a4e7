/*
 * Stops a recognition in progress when the phone rings or a call goes off-hook, passing code 11 to
 * stopRecognizing. Once the line returns to idle, it clears the activity's call-interruption flag.
 */
package fm.muses.android.phone.ui.views.animation;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    final RecognitionActivity activity;

    CallStateListener(RecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Ringing and off-hook both stop recognition, but only while recognizing; interruptedByCall
        // records that a call interrupted it.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (this.activity.recognizing) {
                this.activity.interruptedByCall = true;
                this.activity.stopRecognizing(11);
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (this.activity.recognizing) {
                this.activity.interruptedByCall = true;
                this.activity.stopRecognizing(11);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // The flag is cleared only on idle, so it stays set for the whole call after a stop.
            if (this.activity.interruptedByCall) {
                this.activity.interruptedByCall = false;
            }
        }
    }
}
