/*
 * Reacts to screen broadcasts. Screen off stops prerecording, and unlock restarts it only when
 * this app's task is on top; screen on does nothing. The receiver is registered at runtime through
 * the static helpers, and the same object must be passed to unregister.
 */
package fm.muses.android.phone.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.util.Logger;

public class ScreenStateReceiver extends BroadcastReceiver {

    public static void register(final Context context, ScreenStateReceiver receiver ) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(final Context context, final ScreenStateReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The lock state is only logged. It does not affect which branch runs.
        final boolean locked = SystemUtils.isScreenLocked(context);
        Logger.info("ScreenListener", "action:" + action + ", isScreenLocked:" + locked );

        if(Intent.ACTION_SCREEN_OFF.equals(action)){
            VoiceRecorder.getInstance().stopPrerecord(102);

        } else if(Intent.ACTION_SCREEN_ON.equals(action)){;

        } else if(Intent.ACTION_USER_PRESENT.equals(action)){
            // Checks the top running task through SystemUtils rather than the flag kept by
            // ForegroundNotifier.
            if (SystemUtils.isAppInForeground(context)) {
                Logger.info("ScreenListener", "isAppOnForeground is true");
                VoiceRecorder.getInstance().startPrerecord(101);
            } else {
                Logger.info("ScreenListener", "isAppOnForeground is false");
            }
        }
    }

}
