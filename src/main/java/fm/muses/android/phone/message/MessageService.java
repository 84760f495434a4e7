/*
 * Child service that polls for push messages on a background thread. Each onStartCommand with push
 * notifications enabled starts a CheckThread, forced when the intent asks or came from its own
 * alarm; with them disabled it cancels the alarm and stops. runCheck fetches only when forced or
 * when MessagePrefs says a check is due, then stops the service either way. Fetched messages move
 * the last-message time forward and go to MessageStore.
 */
package fm.muses.android.phone.message;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.ChildAbstractService;
import fm.muses.android.phone.app.OverallService;
import fm.muses.android.phone.app.ServiceHost;
import fm.muses.android.phone.message.model.Message;
import fm.muses.android.phone.message.net.MessageFetcher;
import fm.muses.android.phone.util.Logger;

import java.util.List;

public class MessageService extends ChildAbstractService {

    public static final String EXTRA_SOURCE = "source";

    public static final String EXTRA_FORCE = "force";

    public static final String EXTRA_DELAY = "delay";

    public static final String SOURCE_ALARM = "source_alarm";

    public static final long DEFAULT_DELAY = 30 * 1000;

    private MessageFetcher messageFetcher;

    private MessagePrefs prefs;

    private AlarmScheduler alarmScheduler;

    /**
     * Non-null while a check runs; startCheck ignores new requests until CheckThread clears it.
     */
    Thread checkThread = null;

    public MessageService(ServiceHost parent) {
        super(parent);
    }

    @Override
    public void onCreate() {
        Logger.debug("MessageService", "onCreate");
        prefs = MessagePrefs.getInstance();
        messageFetcher = MessageFetcher.getInstance();
        alarmScheduler = new AlarmScheduler(getContext(), createAlarmIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debugFormat("MessageService", "onStartCommand with flags %d", flags);
        // A null intent starts nothing, and START_NOT_STICKY asks the system not to recreate the
        // service after it is killed.
        if (intent != null) {
            if (AppConfig.getInstance().isPushNotificationEnabled()) {
                boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
                String source = intent.getStringExtra(EXTRA_SOURCE);
                Logger.debug("MessageService", "source: " + source);

                boolean alarmCheck = SOURCE_ALARM.equals(source);

                // e.g. force false with source SOURCE_ALARM still gives a forced check, so an
                // alarm fetches regardless of isNotifCheckDue.
                startCheck(force | alarmCheck);
            } else {
                alarmScheduler.cancelAlarm();
                stopService();
            }
        }
        return Service.START_NOT_STICKY;
    }

    private PendingIntent createAlarmIntent() {
        Intent intent = OverallService.createIntent(getContext(), MessageService.class);
        // This extra marks the alarm's own intent, which onStartCommand turns into a forced check.
        intent.putExtra(EXTRA_SOURCE, SOURCE_ALARM);
        return PendingIntent.getService(getContext(), 0, intent, 0);
    }

    private void startCheck(boolean force) {
        if (checkThread == null) {
            checkThread = new CheckThread(this, force);
            checkThread.start();
        }
    }

    void runCheck(boolean force) {
        if (force || prefs.isNotifCheckDue()) {
            // The next alarm is set before fetching, so scheduling does not depend on how the
            // fetch goes.
            alarmScheduler.scheduleNext();
            fetchMessages();
        }
        stopService();
    }

    private void stopService() {
        stopSelf();
    }

    private void fetchMessages() {
        List<Message> messages = null;
        try {
            Logger.debug("MessageService", "Start checking message...");

            messages = messageFetcher.fetch(prefs.getLastMessageTime());
            if (messages != null && messages.size() > 0) {
                Logger.debug("MessageService", "Receive message " + messages);

                handleMessages(messages);
            } else {
                Logger.debug("MessageService", "Checking message returned null");
            }

            // Any fetch that does not throw, even an empty one, clears the retry count.
            prefs.setRetryCount(0);
        } catch (Exception e) {
            Logger.debugWithThrowable("MessageService", "Retrieve message error", e);
            // First failure sets 3, later ones count down 2, 1, 0, and a failure at 0 sets 3
            // again; MessageTriggerReceiver forces a sync on connectivity changes while it is
            // above 0.
            int count = prefs.getRetryCount();
            if (count > 0) {
                prefs.setRetryCount(--count);
            } else {
                prefs.setRetryCount(3);
            }
        } finally {
            // Marked even after a failure, so a non-forced check waits until MessagePrefs reports
            // one due.
            prefs.markNotifCheck();
        }
    }

    private void handleMessages(List<Message> messages) {
        long timestamp = Message.getLatestTimestamp(messages);
        // Only a positive latest timestamp replaces the stored time the next fetch starts from.
        if (timestamp > 0) {
            prefs.setLastMessageTime(timestamp);
        }

        // Store the messages; if any were new, act on the first one
        int added = MessageStore.getInstance().addMessages(messages);
        if (added > 0) {
            // messages is the fetched list, which addMessages does not sort, so get(0) is the
            // first as the fetcher returned it.
            messages.get(0).execute(getParent().getBaseContext());
        }
    }

}
