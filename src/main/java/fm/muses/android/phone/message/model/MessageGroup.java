package fm.muses.android.phone.message.model;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup implements Comparable {

	private String name;

	private List messages;

	private String sortKey;

	private String title;

	private boolean pinned;

	/**
	 * Messages keep insertion order; nothing here sorts them.
	 */
	public MessageGroup(String name, String sortKey, String title,
			boolean pinned) {
		this.name = name;
		this.sortKey = sortKey;
		this.title = title;
		this.pinned = pinned;
		this.messages = new ArrayList();
	}

	/**
	 * A pinned group sorts before an unpinned one; otherwise groups order by sortKey.
	 */
	public int compareGroups(MessageGroup other) {
		return pinned != other.pinned ? (pinned ? -1 : 1) : this.sortKey.compareTo(other.sortKey);
	}

	/**
	 * An out-of-range index returns null instead of throwing.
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
