/*
 * Tracks one app-wide foreground flag and tells the registered listeners only when that flag
 * changes. The flag starts as true, so the first onForeground call does nothing and the first
 * onBackground call notifies. getInstance creates the shared instance lazily.
 */
package fm.muses.android.phone.app;

import java.util.ArrayList;
import java.util.List;

public class ForegroundNotifier {
    private static ForegroundNotifier instance = null;
    private final List listeners;
    private boolean foreground;

    public ForegroundNotifier() {
        listeners = new ArrayList();
        foreground = true;
    }

    private void notifyListeners(final String activityName) {
        for (ForegroundListener listener : (List<ForegroundListener>) listeners)
            listener.onStatusChanged(activityName, foreground);
    }

    public void addListener(final ForegroundListener listener) {
        // Duplicates are skipped, so each listener is called at most once per change.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static ForegroundNotifier getInstance() {
        if (instance == null)
            instance = new ForegroundNotifier();
        return instance;
    }

    public void onForeground(final String activityName) {
        // Repeated calls without a change are ignored and notify no one.
        if (!foreground) {
            foreground = true;
            notifyListeners(activityName);
        }
    }

    public void removeListener(final ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void onBackground(final String activityName) {
        if (foreground) {
            foreground = false;
            notifyListeners(activityName);
        }
    }
}
