/*
 * Child service, run under a ServiceHost, that watches the phone's call state for the player.
 * onCreate registers a PhoneCallListener with TelephonyManager for call-state changes, and
 * onDestroy unregisters it with LISTEN_NONE, so the listener acts only while the service lives.
 * pausedByCall is shared with that listener to remember whether it paused playback.
 */
package fm.muses.android.phone.jsinterface.player;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fm.muses.android.phone.app.ChildAbstractService;
import fm.muses.android.phone.app.ServiceHost;
import fm.muses.android.phone.util.Logger;

public class PlayerService extends ChildAbstractService {

    final static String TAG = PlayerService.class.getSimpleName();

    private PhoneStateListener phoneStateListener;

    private TelephonyManager telephonyManager;

    boolean pausedByCall = false;

    public static final String ACTION_PLAY = "action.play";

    public static final String ACTION_PAUSE = "action.pause";

    public static final String ACTION_STOP = "action.stop";

    public PlayerService(ServiceHost host) {
        super(host);
    }

    /**
     * No binding is offered; PlayerManager starts the service through an intent instead.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");

        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneCallListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

}
