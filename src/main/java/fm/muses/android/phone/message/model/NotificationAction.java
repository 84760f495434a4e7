/*
 * Posts a status-bar notification built from a JSON title and description, with nested click and
 * delete actions. The nested actions are not run here. Instead, each one's name and value JSON go
 * into a PendingIntent for DialogActivity, along with the message id and whether it came from a
 * delete. The completion callback fires right after posting, whether or not posting succeeded.
 */
package fm.muses.android.phone.message.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fm.muses.android.phone.R;
import fm.muses.android.phone.message.DialogActivity;

import org.json.JSONObject;

public class NotificationAction extends Action {

	private String title;

	private String description;

	private boolean clearable;

	private Action clickAction;

	private Action deleteAction;

	NotificationAction(String actionName, JSONObject jsonObject) {
		super(actionName, jsonObject);
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
		// clearable defaults to true; missing click or delete names become the no-op action.
		this.clearable = jsonObject.optBoolean("clearable", true);
		this.clickAction = Action.create(
				jsonObject.optString("clickAction"),
				jsonObject.optJSONObject("clickValue"));
		this.deleteAction = Action
				.create(jsonObject.optString("deleteAction"),
						jsonObject.optJSONObject("deleteValue"));
	}

	/**
	 * Separate request codes (0 for click, 1 for delete) keep the two PendingIntents apart.
	 * Intents that differ only in extras count as equal, so with a shared code FLAG_UPDATE_CURRENT
	 * would make one overwrite the other's extras.
	 */
	private PendingIntent createPendingIntent(Context context, Action action,
			boolean deleting) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("is_deleting_intent", deleting);
		intent.putExtra("message_id", messageId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// For the no-op action the command extras are left out, so DialogActivity receives only
		// the delete flag and the message id.
		if (action != Action.NO_OP) {
			intent.putExtra("command_action", action.getActionName());
			intent.putExtra("command_value", action.getValueJson());
		}
		int requestCode = deleting ? 1 : 0;
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(Context context) {
		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(this.title).setContentText(this.description)
					.setContentIntent(createPendingIntent(context, this.clickAction, false))
					.build();
			notification.when = System.currentTimeMillis();
			// Auto-cancel removes the notification when it is tapped. A non-clearable notification
			// is also marked ongoing, so it cannot be swiped away.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (!this.clearable) {
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
			}
			notification.deleteIntent = createPendingIntent(context,
					this.deleteAction, true);
			// Clearing the defaults and the sound posts the notification without sound, vibration
			// or lights.
			notification.defaults = 0;
			notification.sound = null;
			// A fixed id means each new notification replaces the previous one if it is still
			// showing.
			notificationManager.notify(428278805, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fireCallback();
	}
}
