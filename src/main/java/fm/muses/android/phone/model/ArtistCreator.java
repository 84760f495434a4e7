/*
 * Rebuilds an Artist from a Parcel by calling its Parcel constructor, and makes Artist arrays of
 * the requested size for Artist.CREATOR.
 */
package fm.muses.android.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistCreator implements Parcelable.Creator<Artist> {
    @Override
    public Artist createFromParcel(Parcel source) {
        return new Artist(source);
    }

    @Override
    public Artist[] newArray(int size) {
        return new Artist[size];
    }
}
