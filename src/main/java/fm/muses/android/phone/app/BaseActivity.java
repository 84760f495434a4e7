package fm.muses.android.phone.app;

import android.app.Activity;

/**
 * Base of every screen. Tells ForegroundNotifier when one of the app's screens comes to the front,
 * and when one leaves it with the app's task no longer on top, so its listeners hear the app as a
 * whole go to the foreground or background, not a move between its own screens.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ForegroundNotifier.getInstance().onForeground(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!SystemUtils.isAppInForeground(this))
            ForegroundNotifier.getInstance().onBackground(getClass().getName());
    }
}
