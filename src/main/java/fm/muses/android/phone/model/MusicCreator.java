/*
 * Rebuilds a Music from a Parcel through its Parcel constructor, and makes Music arrays for
 * Music.CREATOR.
 */
package fm.muses.android.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicCreator implements Parcelable.Creator<Music> {
    @Override
    public Music createFromParcel(Parcel source) {
        return new Music(source);
    }

    @Override
    public Music[] newArray(int size) {
        return new Music[size];
    }
}
