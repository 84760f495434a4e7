/*
 * Model for one system message parsed from server JSON, with Parcelable support and an ordering.
 * parse and parseList turn JSON text into messages and keep only those whose action is exactly
 * "Notification". toString writes the same field layout back, including the local "read" flag, so
 * parse can read it again. A message names its app either by packageName or by appId, appName and
 * appIcon, and getKey picks the one used for sorting. getAction lazily builds the Action from the
 * action name and value, and execute runs it.
 */
package fm.muses.android.phone.message.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息Model
 */
public class Message implements Parcelable, Comparable {

	private int messageId;

	private String actionType;

	private long lastModified;

	private String packageName;

	private String appId;

	private String appName;

	private String appIcon;

	private boolean read;

	private Action actionObject;
	
	private JSONObject value;

	public Message() {
	}

	public Message(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public static final Parcelable.Creator CREATOR = new MessageCreator();

	/**
	 * Returns the largest lastModified in the list, or 0 for a null or empty list; for example,
	 * times 5, 9 and 7 give 9.
	 */
	public static long getLatestTimestamp(List messages) {
		long latest = 0L;
		if (messages != null && messages.size() > 0) {
			Iterator iterator = messages.iterator();
			while (iterator.hasNext()) {
				Message message = (Message) iterator.next();
				latest = message.getLastModified() > latest ? message
						.getLastModified() : latest;
			}
		}
		return latest;
	}

	/**
	 * Returns null for empty text, invalid JSON or a non-Notification action. On a JSONException
	 * the half-built message keeps a null action type, so isNotification drops it. The
	 * "Notification" check is case-sensitive, unlike Action.create.
	 */
	public static Message parse(String jsonText) {
		Message message = null;
		if (!TextUtils.isEmpty(jsonText)) {
			try {
				message = new Message();
				JSONObject jsonObject = new JSONObject(jsonText);
				message.messageId = (jsonObject.optInt("messageId"));
				message.actionType = jsonObject.optString("action");
				message.value = jsonObject.optJSONObject("value");
				message.lastModified = jsonObject.optLong("lastModified");
				String packageName = jsonObject.optString("packageName");
				// When packageName is present, the app id, name and icon are not read.
				if (TextUtils.isEmpty(packageName)) {
					message.appId = jsonObject.optString("appId");
					message.appName = jsonObject.optString("appName");
					message.appIcon = jsonObject.optString("appIcon");
				} else {
					message.packageName = packageName;
				}
				message.readLocal(jsonObject.optJSONObject("local"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!isNotification(message)) {
				message = null;
			}
		}
		return message;
	}

	private void readLocal(JSONObject jsonObject) {
		if (jsonObject != null)
			this.read = jsonObject.optBoolean("read", false);
	}

	/**
	 * Each array element is read as text and passed to parse, so rejected entries are skipped.
	 * Empty or invalid array text returns null rather than an empty list.
	 */
	public static List parseList(String jsonText) {
		List messages = null;
		if (!TextUtils.isEmpty(jsonText))
			try {
				JSONArray jsonArray = new JSONArray(jsonText);
				int length = jsonArray.length();
				List parsed = new ArrayList(length);
				for (int index = 0; index < length; index++) {
					Message message = parse(jsonArray.getString(index));
					if (message != null) {
						parsed.add(message);
					}
				}
				messages = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return messages;
	}

	private static boolean isNotification(Message message) {
		return message == null ? false : "Notification"
				.equals(message.actionType);
	}

	private int compareByKey(Message other) {
		return getKey().compareTo(other.getKey());
	}

	/**
	 * Newer messages sort first: a larger lastModified returns -1.
	 */
	private int compareByTime(Message other) {
		return this.lastModified == other.lastModified ? 0
				: this.lastModified > other.lastModified ? -1 : 1;
	}

	private JSONObject toLocalJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("read", this.read);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public int getMessageId() {
		return this.messageId;
	}

	/**
	 * Orders by key (package name or app name), then newest first within the same key. A null
	 * other sorts after this message.
	 */
	public int compareMessages(Message other) {
		if (other == null) {
			return -1;
		} else {
			int result = compareByKey(other);
			if (result == 0)
				result = compareByTime(other);
			return result;
		}
	}

	public void execute(Context context) {
		getAction().execute(context);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other misaligns every later field. A null value is written as the text "null", which fails
	 * to parse here and leaves value null.
	 */
	public void readFromParcel(Parcel parcel) {
		this.messageId = parcel.readInt();
		this.actionType = parcel.readString();
		try {
			this.value = new JSONObject(parcel.readString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.lastModified = parcel.readLong();
		this.packageName = parcel.readString();
		this.appId = parcel.readString();
		this.appName = parcel.readString();
		this.appIcon = parcel.readString();
		this.read = parcel.readInt() == 1;
	}

	public long getLastModified() {
		return this.lastModified;
	}

	public String getAppId() {
		return appId;
	}

	public int compareTo(Object compared) {
		return compareMessages((Message) compared);
	}

	public String getAppName() {
		return this.appName;
	}

	public int describeContents() {
		return 0;
	}

	public String getAppIcon() {
		return this.appIcon;
	}

	/**
	 * Equality depends only on messageId.
	 */
	public boolean equals(Object object) {
		boolean equals = false;
		if (object != null && object instanceof Message) {
			Message other = (Message) object;
			if (this.messageId == other.messageId) {
				equals = true;
			}
		}
		return equals;
	}

	public boolean hasPackageName() {
		return !TextUtils.isEmpty(this.packageName);
	}

	public String getKey() {
		return hasPackageName() ? this.packageName : this.appName;
	}

	/**
	 * Built once and cached, so message id and callback set on the returned action persist across
	 * calls.
	 */
	public Action getAction() {
		if (actionObject == null) {
			this.actionObject = Action.create(this.actionType,
					this.value);
			this.actionObject.setMessageId(this.messageId);
		}
		return actionObject;
	}

	/**
	 * Produces the same keys that parse reads, so the output can be parsed back into an equivalent
	 * message.
	 */
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("messageId", this.messageId);
			jsonObject.put("action", this.actionType);
			jsonObject.put("value", this.value);
			jsonObject.put("lastModified", this.lastModified);
			if (TextUtils.isEmpty(this.packageName)) {
				jsonObject.put("appId", this.appId);
				jsonObject.put("appName", this.appName);
				jsonObject.put("appIcon", this.appIcon);
			} else {
				jsonObject.put("packageName", this.packageName);
			}
			jsonObject.put("local", toLocalJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(messageId);
		parcel.writeString(actionType);
		parcel.writeString(String.valueOf(value));
		parcel.writeLong(lastModified);
		parcel.writeString(packageName);
		parcel.writeString(appId);
		parcel.writeString(appName);
		parcel.writeString(appIcon);
		parcel.writeInt(read ? 1 : 0);
	}
}
