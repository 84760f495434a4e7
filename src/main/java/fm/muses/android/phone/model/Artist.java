/*
 * Artist metadata that fromJson builds from the "artist" object of a reply. toContentValues turns
 * it into a row keyed by artist_id, and the Parcel constructor and writeToParcel pass it between
 * components. The read order in the Parcel constructor must match the write order in
 * writeToParcel. CREATOR hands off to ArtistCreator.
 */
package fm.muses.android.phone.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import fm.muses.android.phone.database.ShareColumns;

import org.json.JSONObject;

public class Artist implements Parcelable, ShareColumns {
    private long rowId;
    private String uuid;
    private String name;
    private String imageLink;
    private String description;

    public Artist() {

    }

    /**
     * Reads rowId, uuid, name, imageLink and description in the exact order writeToParcel wrote
     * them. A mismatch shifts every field that follows.
     */
    public Artist(Parcel source) {
        rowId = source.readLong();
        uuid = source.readString();
        name = source.readString();
        imageLink = source.readString();
        description = source.readString();
    }

    /**
     * Returns null when there is no "artist" object. Absent keys become "" through optString, and
     * rowId stays 0.
     */
    public static Artist fromJson(JSONObject response) {
        Artist artist = null;
        JSONObject obj = response.optJSONObject("artist");
        if (obj != null) {
            artist = new Artist();
            artist.setUuid(obj.optString("uuid"));
            artist.setImageLink(obj.optString("image_link"));
            artist.setDescription(obj.optString("description"));
            artist.setName(obj.optString("name"));
        }
        return artist;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * rowId is not part of the values. The uuid is stored under artist_id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("artist_id", uuid);
        values.put("artist_name", name);
        values.put("image_link", imageLink);
        values.put("description", description);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(imageLink);
        dest.writeString(description);
    }

    /**
     * Android looks up this field to turn a Parcel back into an Artist.
     */
    public static final Creator<Artist> CREATOR = new ArtistCreator();
}
