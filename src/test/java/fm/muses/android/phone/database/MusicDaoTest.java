/*
 * Robolectric tests that write music through MusicDao and read it back. One test stores a song
 * tree with an artist, an album and similar songs through insertMusicTree, and checks that a
 * second song by the same artist shares the stored artist row. The other checks a recording's
 * feature data and a song's download id after reload. Before each test the DAO's static instance
 * is cleared by reflection, so init binds it to this test's Application.
 */
package fm.muses.android.phone.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fm.muses.android.phone.model.Album;
import fm.muses.android.phone.model.Artist;
import fm.muses.android.phone.model.Music;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicDaoTest {

    private MusicDao dao;

    @Before
    public void setUp() throws Exception {
        // The instance keeps the first context it was given, which in one test JVM may be an
        // earlier test's Application; this test's Application gets a fresh one the same way.
        Field instance = MusicDao.class.getDeclaredField("instance");
        // The field is private; set(null, null) works because it is static.
        instance.setAccessible(true);
        instance.set(null, null);
        dao = MusicDao.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives every song the same session, the key "key-" plus the title and createTime 1000 plus
     * the position; song("Third", 3) gets key "key-Third", position 3 and createTime 1003, which
     * the lookup by server id below relies on.
     */
    private static Music song(String title, int position) {
        Music music = new Music();
        music.setSessionId("session-1");
        music.setSongKey("key-" + title);
        music.setTitle(title);
        music.setAudioType("recognition");
        music.setDownloadState(2);
        music.setCreateTime(1000L + position);
        music.setDurationMs(215000);
        music.setPosition(position);
        return music;
    }

    @Test
    public void recognisedSongWithArtistAlbumAndLyricLinesReadsBackWhole() {
        Music music = song("Intro", 1);
        Artist artist = new Artist();
        artist.setUuid("artist-uuid");
        artist.setName("The Band");
        artist.setImageLink("http://img.example/a.jpg");
        artist.setDescription("a band");
        music.setArtist(artist);
        Album album = new Album();
        album.setUuid("album-uuid");
        album.setAlbumName("First");
        album.setCoverUrl("http://img.example/c.jpg");
        album.setPubDate(2011);
        album.setDescription("an album");
        music.setAlbum(album);
        music.setWebUrl("http://m.app.example/bonus");
        music.setShareUrl("http://m.app.example/share");
        music.setSourceName("promo");
        ArrayList lines = new ArrayList();
        lines.add(song("Second", 2));
        lines.add(song("Third", 3));
        // The similar songs are stored as rows of their own, which is why listRecognitionMusic
        // returns three rows below.
        music.setSimilarMusic(lines);

        dao.insertMusicTree(music);

        List all = dao.listRecognitionMusic();
        // Three rows: Intro plus Second and Third.
        assertEquals(3, all.size());
        // getId is read after the insert, so insertMusicTree fills in the id on the passed object.
        Music back = dao.findMusicById(music.getId());
        assertEquals("Intro", back.getTitle());
        assertEquals("key-Intro", back.getSongKey());
        assertEquals("session-1", back.getSessionId());
        assertEquals(2, back.getDownloadState());
        assertEquals(215000, back.getDurationMs());
        assertEquals(1, back.getPosition());
        assertEquals("http://m.app.example/bonus", back.getWebUrl());
        assertEquals("http://m.app.example/share", back.getShareUrl());
        assertEquals("The Band", back.getArtistName());
        assertEquals("First", back.getAlbumName());
        assertEquals("http://img.example/c.jpg", back.getAlbumCoverUrl());
        // findMusicByServerId takes the song key; Third keeps its own position and session as a
        // separate row.
        Music line = dao.findMusicByServerId("key-Third");
        assertEquals(3, line.getPosition());
        assertEquals("session-1", line.getSessionId());

        // A second song by the same artist reuses the stored artist row, found by name.
        Music other = song("Other", 1);
        // Only the name is set, with no uuid, so a match can only come from the name.
        Artist same = new Artist();
        same.setName("The Band");
        other.setArtist(same);
        dao.insertMusicTree(other);
        // Equal artist row ids show that no second artist row was made.
        assertEquals(back.getArtist().getRowId(), dao.findMusicById(other.getId()).getArtist().getRowId());
    }

    @Test
    public void featureDataAndDownloadIdSurviveReload() {
        Music recording = new Music();
        recording.setCreateTime(System.currentTimeMillis());
        recording.setArtwork(new byte[] { 1, 2, 3 });
        // The recording carries only a create time and artwork bytes.
        dao.insertRecognitionMusic(recording);
        // The test expects the bytes given to setArtwork to read back as feature data on the same
        // object after the insert.
        assertArrayEquals(new byte[] { 1, 2, 3 }, recording.getFeatureData());

        Music music = song("Intro", 1);
        dao.insertMusicTree(music);
        // Stores download id 42 on the inserted song's row.
        dao.updateDownloadIdAndPath(music, 42);
        Music back = dao.findMusicByDownloadId(42);
        // The reloaded copy equals the original, and a set of both holds one element, so equals
        // and hashCode agree.
        assertEquals(music, back);
        assertEquals(1, new HashSet<Music>(Arrays.asList(music, back)).size());
        assertEquals(42, back.getDownloadId());
    }
}
