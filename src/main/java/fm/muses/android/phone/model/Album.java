/*
 * Album metadata that fromJson builds from a server reply, toContentValues turns into a database
 * row, and the Parcel constructor and writeToParcel carry between Android components. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them. CREATOR hands
 * unparceling to AlbumCreator, which calls that constructor.
 */
package fm.muses.android.phone.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import fm.muses.android.phone.database.MusicColumns;

import org.json.JSONObject;

public class Album implements Parcelable, MusicColumns {
    private long rowId;
    private String uuid;
    private String albumName;
    private String coverUrl;
    private int trackNumber;
    private long pubDate;
    private String description;

    public Album() {
    }

    /**
     * Each read matches a write in writeToParcel, one for one. If either side is reordered or a
     * field is added to only one side, every later field gets the wrong bytes.
     */
    public Album(Parcel source) {
        rowId = source.readLong();
        uuid = source.readString();
        albumName = source.readString();
        coverUrl = source.readString();
        trackNumber = source.readInt();
        pubDate = source.readLong();
        description = source.readString();
    }

    /**
     * Returns null when the reply has no "album" object. Missing keys become "" or 0 through the
     * opt getters. trackNumber and rowId are never set here, so they stay 0.
     */
    public static Album fromJson(JSONObject response) {
        Album album = null;
        JSONObject obj = response.optJSONObject("album");
        if (obj != null) {
            album = new Album();
            album.setUuid(obj.optString("uuid"));
            album.setAlbumName(obj.optString("name"));
            album.setCoverUrl(obj.optString("image_link"));
            album.setPubDate(obj.optLong("date"));
            album.setDescription(obj.optString("description"));
        }
        return album;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * rowId is left out of the values, so it is never written through this map. trackNumber goes
     * in even when it is still 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("album_id", uuid);
        values.put("album_name", albumName);
        values.put("cover_url", coverUrl);
        values.put("track_number", trackNumber);
        values.put("pub_date", pubDate);
        values.put("discription", description);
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
        dest.writeString(albumName);
        dest.writeString(coverUrl);
        dest.writeInt(trackNumber);
        dest.writeLong(pubDate);
        dest.writeString(description);
    }

    /**
     * Android finds this field by reflection to rebuild an Album from a Parcel.
     */
    public static final Creator<Album> CREATOR = new AlbumCreator();
}
