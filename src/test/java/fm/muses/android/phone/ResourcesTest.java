/*
 * Checks that the app's layouts and one string array resolve. The five row views are built, each
 * inflating its own layout, then every listed layout is inflated into a throwaway FrameLayout. Any
 * missing resource, failed cast or inflation error throws and fails the test.
 */
package fm.muses.android.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import fm.muses.android.phone.ui.views.DownloadedItemView;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.ui.views.HistoryItemView;
import fm.muses.android.phone.ui.views.KeyRecognitionView;
import fm.muses.android.phone.ui.views.MoreItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's application class, so none of the app's own startup
 * code runs here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Row views inflate their own layouts and cast each looked-up id; the others inflate plain. */
    @Test
    public void layoutsInflate() {
        Context context = RuntimeEnvironment.getApplication();
        // The views are not kept; building them is the check, since each one inflates its layout
        // and casts its looked-up ids in the constructor.
        new HistoryItemView(context);
        new KeyRecognitionView(context);
        new MoreItemView(context);
        new DownloadingItemView(context);
        new DownloadedItemView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int[] layouts = {R.layout.list_item_main, R.layout.more, R.layout.simple_dropdown_item_1line,
                R.layout.download_list, R.layout.dialog_download_remind, R.layout.check_update_dlg,
                R.layout.version_notification, R.layout.version_notification_finish,
                R.layout.list_item_music_simillar, R.layout.activity_landscapelyric,
                R.layout.activity_main, R.layout.activity_history, R.layout.activity_lyric,
                R.layout.activity_search, R.layout.activity_downloads, R.layout.activity_check_update,
                R.layout.web_activity};
        // Each inflation gets a parent so that layout params resolve, with attachToRoot false so
        // nothing is added to it; a null root fails the assert.
        for (int layout : layouts) {
            assertNotNull(inflater.inflate(layout, new FrameLayout(context), false));
        }
        // VolumeTextProvider.offlineText indexes entries 0-4.
        assertTrue(context.getResources().getStringArray(R.array.offline_volume_text).length >= 5);
    }
}
