/*
 * Rebuilds an Album from a Parcel through its Parcel constructor, and makes typed arrays for
 * Album.CREATOR.
 */
package fm.muses.android.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator<Album> {
    @Override
    public Album createFromParcel(Parcel source) {
        return new Album(source);
    }

    @Override
    public Album[] newArray(int size) {
        return new Album[size];
    }
}
