/*
 * Holds one song: metadata read from JSON, download and cache state, and a nested Artist and
 * Album, all carried between components as a Parcel. The status checks (queued, downloading,
 * playable) read only downloadState, cacheTime, durationMs and similarMusic. Local cache details
 * come lazily from MusicDao by songKey and are kept in cacheEntry. File names are built from the
 * artist name and title under the AppConfig directories. The Parcel constructor must read in the
 * same order that writeToParcel writes, and equality and hashing rest on id alone.
 */
package fm.muses.android.phone.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.network.MetaDownloader;
import fm.muses.android.phone.util.FileNames;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parcelable song record. Nested Artist and Album travel inside its parcel, and similarMusic and
 * artwork are written last.
 */
public class Music implements Parcelable {
    private long id;
    private String sessionId;

    private String songKey;
    private int downloadState;
    private int quality;
    private String audioType;
    private String lrcUrl;
    private String title;
    private String sourceUrl;
    private long createTime;
    private long durationMs;
    private String downloadUrl;
    private int bitrate;
    private Long fileId;

    /**
     * Filled on first use by getLocalPath or getLocalSize, or set directly. It is never parceled
     * and never copied by copyFrom.
     */
    private CacheEntry cacheEntry;
    private Artist artist;
    private Album album;
    private String path;
    private String webUrl;
    private String shareUrl;
    /**
     * Any value above 0 makes hasDownloadId true.
     */
    private long downloadId = 0;
    /**
     * A value of 0 means no cache time was recorded, and isPlayable then returns false.
     */
    private long cacheTime = 0;
    private boolean available;
    private String lyrics;
    private String report;
    private String artistUrl;
    private String sourceName;
    private byte[] artwork;
    private String tagInfo;
    private String tagData;
    private String shareContent;
    private long shareContentTime;

    /**
     * Raw list, read back with the Music class loader. A non-empty list makes isPlayable false.
     */
    private ArrayList similarMusic;

    private int position;

    public Music() {
    }

    /**
     * Mirrors writeToParcel field by field. fileId, cacheEntry, webUrl, shareUrl, sourceName,
     * shareContent, shareContentTime and position are not in the parcel, so after unparceling they
     * keep their defaults.
     */
    public Music(Parcel source) {
        this();

        id = source.readLong();

        sessionId = source.readString();
        songKey = source.readString();
        downloadState = source.readInt();
        quality = source.readInt();
        audioType = source.readString();
        title = source.readString();
        sourceUrl = source.readString();
        createTime = source.readLong();
        durationMs = source.readLong();
        downloadUrl = source.readString();
        bitrate = source.readInt();
        lrcUrl = source.readString();
        lyrics = source.readString();
        artistUrl = source.readString();
        artist = source.readParcelable(Artist.class.getClassLoader());
        album = source.readParcelable(Album.class.getClassLoader());
        downloadId = source.readLong();
        path = source.readString();
        // available travels as a one-element boolean array, to match writeBooleanArray.
        boolean[] boolArr = new boolean[1];
        source.readBooleanArray(boolArr);
        available = boolArr[0];
        cacheTime = source.readLong();
        report = source.readString();
        tagInfo = source.readString();
        tagData = source.readString();
        similarMusic = new ArrayList();
        source.readList(similarMusic, Music.class.getClassLoader());
        int artworkLen = source.readInt();
        // -1 marks that no artwork was written. Otherwise readByteArray consumes the array's own
        // length prefix, which must equal artworkLen, so the array is sized to that value first.
        if (artworkLen != -1) {
            artwork = new byte[artworkLen];
            source.readByteArray(artwork);
        } else {
            source.readInt(); // read artworkLen again, which is -1.
        }
    }

    /**
     * True when more time has passed since cacheTime than the song lasts. For example, with
     * cacheTime set 300000 ms ago and durationMs 215000, 300000 > 215000 gives expired.
     */
    private boolean isExpired() {
        return System.currentTimeMillis() - cacheTime > durationMs;
    }

    /**
     * Returns null without a "song" object. The JSON uuid becomes songKey, not sessionId. Duration
     * arrives in seconds, so 215 becomes 215000 ms. Missing keys give "" or 0.
     */
    public static Music fromJson(JSONObject response) {
        Music music = null;
        JSONObject obj = response.optJSONObject("song");
        if (obj != null) {
            music = new Music();
            music.setSongKey(obj.optString("uuid"));
            music.setLyrics(obj.optString("lyrics"));
            music.setDurationMs(obj.optLong("duration") * 1000);
            music.setTitle(obj.optString("name"));
            music.setDownloadUrl(obj.optString("download_url"));
        }
        return music;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Long getFileId() {
        return fileId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getArtistName() {
        return artist == null ? null : artist.getName();
    }

    public String getAlbumName() {
        return album == null ? null : album.getAlbumName();
    }

    public String getAlbumCoverUrl() {
        return album == null ? null : album.getCoverUrl();
    }

    @Deprecated
    public File getLrcFile() {
        String name = getArtistName() + " - " + getTitle() + ".lrc";
        return new File(AppConfig.getInstance().getLyricDir(), name);
    }

    /**
     * String concatenation turns a null artist name into "null", giving "null - Title.mp3". Every
     * match of FileNames.INVALID_CHARS is then removed, so the name may differ from the raw artist
     * and title.
     */
    public String getFileName() {
        String name = getArtistName() + " - " + getTitle() + ".mp3";
        return name.replaceAll(FileNames.INVALID_CHARS.pattern(), "");
    }

    /**
     * Only states 0 and 4 count as queued, and only 2 and 3 count as downloading. Any other value,
     * such as 1, is neither.
     */
    public boolean isQueued() {
        return downloadState == 0 || downloadState == 4;
    }

    public boolean isDownloading() {
        return downloadState == 2 || downloadState == 3;
    }

    public File getFile() {
        return new File(AppConfig.getInstance().getDownloadDir(), getFileName());
    }

    /**
     * Checks the file named by getFileName in the download directory, not the cacheEntry path.
     */
    public boolean isLocallyAvailable() {
        return getFile().exists();
    }

    /**
     * All four conditions must hold. For example, cacheTime > 0, durationMs 215000, an empty or
     * null similarMusic, and a cache age of 100000 ms gives true.
     */
    public boolean isPlayable() {
        return cacheTime > 0 && durationMs > 0 && !hasSimilarMusic() && !isExpired();
    }

    public boolean hasSimilarMusic() {
        ArrayList lines = getSimilarMusic();
        return lines != null && lines.size() > 0;
    }

    public boolean hasDownloadId() {
        return downloadId > 0;
    }

    /**
     * Queries MusicDao by id on every call. Nothing is kept in this object.
     */
    public byte[] getFeatureData() {
        return MusicDao.getInstance().getFeatureData(id);
    }

    public long getId() {
        return id;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * A null source leaves this object unchanged. id, createTime, cacheTime, report, tagInfo,
     * tagData, similarMusic, fileId, cacheEntry and the URL and share fields are not copied.
     * Artist and Album are shared by reference, not duplicated.
     */
    public void copyFrom(Music srcMusic) {
        if (srcMusic == null) {
            return;
        }
        sessionId = srcMusic.getSessionId();
        songKey = srcMusic.getSongKey();
        downloadState = srcMusic.getDownloadState();
        quality = srcMusic.getQuality();
        audioType = srcMusic.getAudioType();
        title = srcMusic.getTitle();
        sourceUrl = srcMusic.getSourceUrl();
        durationMs = srcMusic.getDurationMs();
        downloadUrl = srcMusic.getDownloadUrl();
        bitrate = srcMusic.getBitrate();
        lrcUrl = srcMusic.getLrcUrl();
        lyrics = srcMusic.getLyrics();
        artistUrl = srcMusic.getArtistUrl();
        artist = srcMusic.getArtist();
        album = srcMusic.getAlbum();
        downloadId = srcMusic.getDownloadId();
        path = srcMusic.getPath();
        available = srcMusic.isAvailable();

        // Artwork is cleared rather than copied, so a stale image does not stay with the new song
        // data.
        artwork = null;
    }

    public void setCacheEntry(CacheEntry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSimilarMusic(ArrayList similarMusic) {
        this.similarMusic = similarMusic;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setArtwork(byte[] artwork) {
        this.artwork = artwork;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSongKey(String songKey) {
        this.songKey = songKey;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSongKey() {
        return songKey;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * The lookup result is kept in cacheEntry. When it returns null, the next call looks up again.
     * Changing songKey later does not refresh an entry that was already found.
     */
    public String getLocalPath() {
        if (cacheEntry == null) {
            cacheEntry = MusicDao.getInstance().findCacheEntry(songKey);
        }
        return cacheEntry != null ? cacheEntry.localPath : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Shares the lazy lookup with getLocalPath. Returns 0 when no entry exists.
     */
    public long getLocalSize() {
        if (cacheEntry == null) {
            cacheEntry = MusicDao.getInstance().findCacheEntry(songKey);
        }
        return cacheEntry != null ? cacheEntry.localSize : 0;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        dest.writeString(sessionId);
        dest.writeString(songKey);
        dest.writeInt(downloadState);
        dest.writeInt(quality);
        dest.writeString(audioType);
        dest.writeString(title);
        dest.writeString(sourceUrl);
        dest.writeLong(createTime);
        dest.writeLong(durationMs);
        dest.writeString(downloadUrl);
        dest.writeInt(bitrate);
        dest.writeString(lrcUrl);
        dest.writeString(lyrics);
        dest.writeString(artistUrl);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(album, flags);
        dest.writeLong(downloadId);
        dest.writeString(path);
        dest.writeBooleanArray(new boolean[]{available});
        dest.writeLong(cacheTime);
        dest.writeString(report);
        dest.writeString(tagInfo);
        dest.writeString(tagData);
        dest.writeList(similarMusic);
        // The -1 or length prefix written here comes before writeByteArray's own length prefix. A
        // null array therefore writes -1 twice, which the Parcel constructor's else branch
        // consumes.
        dest.writeInt(artwork == null ? -1 : artwork.length);
        dest.writeByteArray(artwork);
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getQuality() {
        return quality;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setArtistUrl(String artistUrl) {
        this.artistUrl = artistUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The result comes entirely from MetaDownloader.buildDownloadUrl applied to songKey.
     */
    public String getLrcFileName() {
        return MetaDownloader.buildDownloadUrl(songKey);
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * False when either key is null or empty. Otherwise the comparison is an exact, case-sensitive
     * equals.
     */
    public boolean hasSongKey(String key) {
        return !TextUtils.isEmpty(songKey) && !TextUtils.isEmpty(key) ? songKey.equals(key) : false;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public String getArtistUrl() {
        return artistUrl;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getPath() {
        return path;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList getSimilarMusic() {
        return similarMusic;
    }

    public byte[] getArtwork() {
        return artwork;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public long getShareContentTime() {
        return shareContentTime;
    }

    @Override
    public boolean equals(Object o) {
        // Only id decides equality, so two records that both still have the default id 0 are
        // equal.
        return o != null && o instanceof Music ? id == ((Music) o).getId() : false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids give equal
        // hashes.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Android looks up this field by reflection. MusicCreator routes each rebuild through the
     * Parcel constructor.
     */
    public static final Creator<Music> CREATOR = new MusicCreator();
}
