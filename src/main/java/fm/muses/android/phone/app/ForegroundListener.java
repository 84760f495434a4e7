package fm.muses.android.phone.app;

public interface ForegroundListener {
    /**
     * s is the activity name passed to the notifier. flag is true on entering the foreground and
     * false on leaving it.
     */
    public abstract void onStatusChanged(String s, boolean flag);
}
