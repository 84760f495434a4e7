package fm.muses.android.phone.app;

import android.app.Activity;

/**
 * Base of every screen. Tells ForegroundNotifier when one of the app's screens comes to the front
 * or leaves it, so its listeners hear the app go to the foreground or background.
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
        ForegroundNotifier.getInstance().onBackground(getClass().getName());
    }
}
