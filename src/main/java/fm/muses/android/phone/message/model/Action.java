/*
 * Base for message actions parsed from JSON. create maps an action name to a subclass, and execute
 * performs the action. Subclasses call fireCallback when they finish, so a registered
 * ActionCallback learns of completion. The message id and callback are set after creation and are
 * read by subclasses.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * 系统消息Action处理
 */
public abstract class Action {

	/**
	 * Shared instance that create returns for any unknown or null name; its execute only fires the
	 * callback.
	 */
	static final Action NO_OP = new NoOpAction("");
	private final String actionName;
	private final JSONObject valueJson;
	int messageId;
	private ActionCallback callback;

	public Action(String actionName, JSONObject valueJson) {
		this.actionName = actionName;
		this.valueJson = valueJson;
	}

	/**
	 * Names are matched ignoring case, so "openurl" gives an OpenUrlAction.
	 */
	public static Action create(String actionName, JSONObject valueJson) {
		// NoOpAction
		Action result = NO_OP;
		if ("Popup".equalsIgnoreCase(actionName))
			result = new PopupAction(actionName, valueJson);
		else if ("Dialog".equalsIgnoreCase(actionName))
			result = new DialogAction(actionName, valueJson);
		else if ("OpenURL".equalsIgnoreCase(actionName))
			result = new OpenUrlAction(actionName, valueJson);
		else if ("Launch".equalsIgnoreCase(actionName))
			result = new LaunchAction(actionName, valueJson);
		else if ("Notification".equalsIgnoreCase(actionName))
			result = new NotificationAction(actionName, valueJson);
		return result;
	}

	public String getActionName() {
		return this.actionName;
	}

	public abstract void execute(Context context);

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns the value JSON as text, or an empty string when there is none, as for NO_OP.
	 */
	public String getValueJson() {
		String retJson = "";
		if (this.valueJson != null) {
			retJson = this.valueJson.toString();
		}

		return retJson;
	}

	protected final void fireCallback() {
		if (this.callback != null)
			this.callback.onComplete();
	}
}
