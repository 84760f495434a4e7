/*
 * Configures DatabaseProvider for the music database at version 4. It creates and upgrades the
 * four tables through DatabaseSchema and maps five URI paths to matcher codes and table handlers.
 * initUris publishes each path's full URI in DatabaseSchema's static fields, and registerUris adds
 * the same paths to the shared matcher; both run during onCreate.
 */
package fm.muses.android.phone.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MusicContentProvider extends DatabaseProvider {

    @Override
    public String getDatabaseName() {
        return "music";
    }

    @Override
    public int getDatabaseVersion() {
        return 4;
    }

    // codes match the ones registered in registerUris()
    @Override
    protected BaseTable queryForCode(int code) {
        // A new handler is built on every call. A code with no case, such as NO_MATCH, returns
        // null, which getQuery turns into IllegalArgumentException.
        BaseTable query = null;
        switch (code) {
        case 1:
        case 2:
            query = new MusicQuery();
            break;
        case 3:
            query = new MusicDetailQuery();
            break;
        case 4:
            query = new ArtistQuery();
            break;
        case 5:
            query = new AlbumQuery();
            break;
        case 6:
            query = new ShareQuery();
            break;
        }
        return query;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        DatabaseSchema.createMusicTable(db);
        DatabaseSchema.createArtistTable(db);
        DatabaseSchema.createAlbumTable(db);
        DatabaseSchema.createShareTable(db);
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps one version at a time so each schema step runs in order. Upgrading from 1 to 4
        // runs the artist and album step at 1, the music step at 2, and creates the share table at
        // 3.
        for (; oldVersion < newVersion; oldVersion++) {
            DatabaseSchema.upgradeMusicTable(db, oldVersion, newVersion);
            DatabaseSchema.upgradeArtistTable(db, oldVersion, newVersion);
            DatabaseSchema.upgradeAlbumTable(db, oldVersion, newVersion);
            if (oldVersion == 3) {
                DatabaseSchema.createShareTable(db);
            }
        }
    }

    @Override
    protected void registerUris() {
        this.addUri("music", 1);
        this.addUri("music_detail", 3);
        this.addUri("artist", 4);
        this.addUri("album", 5);
        this.addUri("share", 6);
    }

    @Override
    protected void initUris() {
        DatabaseSchema.musicUri = this.buildTableUri("music");
        DatabaseSchema.musicDetailUri = this.buildTableUri("music_detail");
        DatabaseSchema.artistUri = this.buildTableUri("artist");
        DatabaseSchema.albumUri = this.buildTableUri("album");
        DatabaseSchema.shareUri = this.buildTableUri("share");
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports this same MIME type, whatever table it names.
        return "audio/mp3";
    }

}
