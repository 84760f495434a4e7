/*
 * Records how the app was launched, read from its launch Intent.
 */
package fm.muses.android.phone.tracking;

import android.content.Intent;

import fm.muses.android.phone.app.Settings;

public class LaunchTracker {
    public static void trackIntent(Intent intent) {
        if(intent == null) {
            return;
        }
        String extra = intent.getStringExtra("android.intent.extra.TEXT");
        // A TEXT extra equal to "short_cut" counts as a shortcut click; any other value, including
        // none, is logged as a normal launch labeled with the channel.
        if(!"short_cut".equals(extra))
            TrackerFacade.trackEvent("launch", "launch", Settings.getChannel(), 1);
        else
            TrackerFacade.trackEvent("shortcut", "click_logo", "", 1);
    }
}
