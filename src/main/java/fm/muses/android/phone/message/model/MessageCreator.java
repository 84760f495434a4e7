/*
 * Parcelable creator for Message: createFromParcel builds a Message through its Parcel
 * constructor, and newArray allocates a typed Message array.
 */
package fm.muses.android.phone.message.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {

	public Message parseMessage(Parcel source) {
		return new Message(source);
	}

	public Message[] newMessageArray(int size) {
		return new Message[size];
	}

	public Object createFromParcel(Parcel in) {
		return parseMessage(in);
	}

	public Object[] newArray(int size) {
		return newMessageArray(size);
	}

}
