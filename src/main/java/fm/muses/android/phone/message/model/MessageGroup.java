/*
 * Groups messages under one app, keeping an app id, an icon, a sort key and whether the app was
 * identified by package name. Groups sort with compareGroups, and messages keep their insertion
 * order.
 */
package fm.muses.android.phone.message.model;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup implements Comparable {

	private String appId;

	private List messages;

	private String sortKey;

	private String icon;

	private boolean hasPackageName;

	public MessageGroup(String appId, String sortKey, String icon,
			boolean hasPackageName) {
		this.appId = appId;
		this.sortKey = sortKey;
		this.icon = icon;
		this.hasPackageName = hasPackageName;
		this.messages = new ArrayList();
	}

	/**
	 * A group with a package name sorts before one without; otherwise groups order by sortKey.
	 */
	public int compareGroups(MessageGroup other) {
		return hasPackageName != other.hasPackageName ? (hasPackageName ? -1 : 1) : this.sortKey.compareTo(other.sortKey);
	}

	/**
	 * Out-of-range indexes, including negative ones, return null instead of throwing.
	 */
	public Message getMessage(int index) {
		return (index >= 0) && (index < size()) ? (Message) this.messages
				.get(index) : null;
	}

	public String getSortKey() {
		return this.sortKey;
	}

	public void addMessage(Message message) {
		this.messages.add(message);
	}

	public int size() {
		return this.messages != null ? this.messages.size() : 0;
	}

	public int compareTo(Object o) {
		return compareGroups((MessageGroup) o);
	}
}
