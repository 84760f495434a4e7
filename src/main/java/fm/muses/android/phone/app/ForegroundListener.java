package fm.muses.android.phone.app;

public interface ForegroundListener {
    /**
     * activityName is the activity name passed to the notifier. isAppOnForeground is true on
     * entering the foreground and false on leaving it.
     */
    public abstract void onStatusChanged(String activityName, boolean isAppOnForeground);
}
