/*
 * Checks that MusicDataManager tells its listeners about a song inserted into its list and then
 * removed, in that order.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import static org.junit.Assert.assertEquals;

import fm.muses.android.phone.model.Music;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MusicDataManagerTest {

    @Test
    public void insertedSongIsAnnouncedAsAddedAndRemovedSongAsDeleted() throws Exception {
        MusicDataManager data = MusicDataManager.getInstance();
        data.loadAllMusic(null);
        // Waits up to 800 × 25 ms, about 20 s, for the initial load to reach FINISH, idling the
        // main looper so posted results land; it carries on even if the load has not finished.
        for (int i = 0; i < 800 && data.loadState != LoadState.FINISH; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        final List<String> events = new ArrayList<String>();
        // Only added and deleted events are recorded, as text, so the list shows both their kind
        // and order.
        MusicChangeListener listener = new MusicChangeListener() {
            public void onDataChanged() { }
            public void onMusicAdded(Music m) { events.add("added " + m.getTitle()); }
            public void onMusicReplaced(Music replaced, Music replacer) { }
            public void onMusicDeleted(Music m) { events.add("deleted " + m.getTitle()); }
            public void onMusicStatusChanged(Music m) { }
        };
        data.addListener(listener);
        Music music = new Music();
        music.setTitle("Intro");
        // The events are checked without idling the looper, so insertMusic and removeMusic must
        // notify listeners during the call; removing the listener keeps the singleton from holding
        // it afterwards.
        data.insertMusic(0, music);
        data.removeMusic(music);
        data.removeListener(listener);
        assertEquals(Arrays.asList("added Intro", "deleted Intro"), events);
    }
}
