package fm.muses.android.phone.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import fm.muses.android.phone.util.Logger;

import java.util.Date;
import java.util.Random;

public class AlarmScheduler {

    private static String TAG = "C2DMService";

    private AlarmManager alarmManager;

    private final PendingIntent pendingIntent;

    public AlarmScheduler(Context context, PendingIntent pendingIntent) {
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        this.pendingIntent = pendingIntent;
    }

    private boolean isBefore8am(Date date) {
        return date.getHours() < 8;
    }

    private boolean isAfter10am(Date date) {
        return date.getHours() >= 10;
    }

    /**
     * Normally four hours from now. If now is before 8am and that lands at 10am or later, a random
     * time from 8 to 10am today is used instead; for example, 7:00 would give 11:00.
     */
    private long computeNextTrigger() {
        Date now = new Date();
        long afterFourHours = now.getTime() + 4 * 60 * 60 * 1000;
        Date time = new Date(afterFourHours);
        if (isBefore8am(now) && isAfter10am(time)) {
            // now is earlier than 8am, time is later than 10am
            return randomMorningTime(now);
        }

        return now.getTime() + 4 * 60 * 60 * 1000;
    }

    /**
     * Return a random time between 8am and 10am on the day of the given date
     *
     * @param date current date
     * @return trigger time in milliseconds
     */
    private long randomMorningTime(Date date) {
        // Changes the passed date to 8:00:00 local time. Milliseconds are left as they were.
        date.setHours(8);
        date.setMinutes(0);
        date.setSeconds(0);
        long time = date.getTime();

        Random random = new Random();

        // Pick a random time between 8am and 10am
        return time + (Math.abs(random.nextLong()) % (2 * 60 * 60 * 1000));
    }

    public void scheduleNext() {
        long trigger = computeNextTrigger();
        setAlarm(trigger);
    }

    public void cancelAlarm() {
        Logger.verbose(TAG, "cancelAlarm");
        alarmManager.cancel(pendingIntent);
    }

    public void setAlarm(long triggerTime) {
        Logger.verbose(TAG, "setupAlarm trigger at : "
                + new Date(triggerTime).toLocaleString());
        // RTC does not wake the device, so the alarm fires at the first wake after the trigger
        // time.
        alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
    }

}
