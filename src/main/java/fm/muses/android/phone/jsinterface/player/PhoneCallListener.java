/*
 * Pauses the shared player when the call state leaves idle and resumes it once the phone is idle
 * again, but only if this listener did the pausing. PlayerService's pausedByCall flag records
 * that, so playback the user had paused before a call stays paused after it.
 */
package fm.muses.android.phone.jsinterface.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fm.muses.android.phone.util.Logger;

class PhoneCallListener extends PhoneStateListener {

    final PlayerService service;

    PhoneCallListener(PlayerService service) {
        this.service = service;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Logger.error(PlayerService.TAG, "onCallStateChanged");
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            final Player player = PlayerManager.getInstance().getPlayer();
            if (service.pausedByCall) {
                player.play();
                service.pausedByCall = false;
            }
        } else {
            // Any state other than idle, ringing or off-hook, pauses a playing player.
            final Player player = PlayerManager.getInstance().getPlayer();
            if (player.isPlaying()) {
                player.pause();
                service.pausedByCall = true;
            }
        }

    }

}
