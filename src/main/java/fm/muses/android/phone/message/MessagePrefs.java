/*
 * Keeps message-sync bookkeeping (last message time, notification-check time, retry count) in one
 * private SharedPreferences file, and starts MessageService to run a sync. The singleton loads
 * every stored value into fields once, at construction. Each setter then updates its field and
 * writes the same key back with a synchronous commit, so the getters read memory and not disk.
 * isNotifCheckDue and markNotifCheck work as a pair: check, do the work, then mark.
 */
package fm.muses.android.phone.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.OverallService;

/**
 * 系统消息通知存储
 */
public class MessagePrefs {

	private static final String PREF_LAST_MESSAGE_TIME = "last_message_time";

	private static final String PREF_LAST_MESSAGE_ID = "last_message_id";

	private static final String PREF_LAST_NOTIF_CHECK_TIME = "pref_last_notif_check_time";

	private static final String PREF_REMAINDER_RETRY_COUNT = "remainder_retry_count";
	
	private static final String PREF_FILE_NAME = "c2dm";
	
	private static MessagePrefs instance;

	private long lastMessageTime;

	private long lastNotifCheckTime;

	private int retryCount;

	private String lastMessageId;

	private SharedPreferences prefs;
	
	/**
	 * Needs AppConfig to already hold a context. Keys not yet stored load as 0, or null for the
	 * id.
	 */
	private MessagePrefs() {
		SharedPreferences prefs = AppConfig.getInstance().getContext()
				.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		this.lastMessageTime = prefs.getLong(PREF_LAST_MESSAGE_TIME, 0L);
		this.lastMessageId = prefs.getString(PREF_LAST_MESSAGE_ID, null);
		this.lastNotifCheckTime = prefs.getLong(PREF_LAST_NOTIF_CHECK_TIME, 0L);
		this.retryCount = prefs.getInt(PREF_REMAINDER_RETRY_COUNT, 0);
		this.prefs = prefs;
	}

	/**
	 * Lazily creates the instance on the first call; later calls return that same object.
	 */
	public static MessagePrefs getInstance() {
		if (instance == null) {
			instance = new MessagePrefs();
		}
		return instance;
	}
	
	/**
	 * Non-forced sync; the same as startSync(context, false).
	 */
	public static void requestSync(Context context) {
		MessagePrefs.startSync(context, false);
	}

	/**
	 * Passes the force flag to MessageService as the boolean extra "force". Any exception from
	 * startService is printed and swallowed, so callers get no failure signal.
	 */
	public static void startSync(Context context, boolean force) {
		Intent intent = OverallService.createIntent(context, MessageService.class);
		intent.putExtra("force", force);
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
		this.prefs.edit().putInt(PREF_REMAINDER_RETRY_COUNT, retryCount).commit();
	}

	void setLastMessageTime(long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;

		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong(PREF_LAST_MESSAGE_TIME, lastMessageTime);
		editor.commit();
	}

	long getLastMessageTime() {
		return this.lastMessageTime;
	}

	public void markNotifCheck() {
		this.lastNotifCheckTime = System.currentTimeMillis();

		this.prefs.edit()
				.putLong(PREF_LAST_NOTIF_CHECK_TIME, this.lastNotifCheckTime)
				.commit();
	}

	/**
	 * True once more than 42600000 ms have passed since the last markNotifCheck. Because the
	 * stored time defaults to 0, this is also true on first use, before any mark.
	 */
	public boolean isNotifCheckDue() {
		return System.currentTimeMillis() - this.lastNotifCheckTime > 42600000L;
	}

	public int getRetryCount() {
		return this.retryCount;
	}
}
