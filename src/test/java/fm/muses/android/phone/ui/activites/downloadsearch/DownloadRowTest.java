/*
 * Builds one download row from a MatrixCursor shaped like a download query and checks the title
 * DownloadCursorAdapter renders.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.DownloadManager;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download row from a cursor without the optional uri column (a class of its own: DownloadInfo keeps the first cursor's columns). */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowTest {

    @Test
    public void rowWithoutTheUriColumnPausedForAnUnknownReasonIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The column set leaves out the uri column, and the adapter must still bind the row.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "description", "control", "status",
                "reason", "etag", "bytes_so_far", "total_size", "media_type", "last_modified_timestamp",
                "local_filename", "file_category", "download_size", "download_time", "allowed_network_types"});
        // Status STATUS_PAUSED with reason 0, which matches none of DownloadManager's PAUSED_
        // reason codes, as those start at 1.
        cursor.addRow(new Object[] {7L, "Lantern Road", "Nova Reed", 0, DownloadManager.STATUS_PAUSED, 0, null,
                0L, 0L, null, 0L, "/sdcard/Lantern Road.mp3", 0, 0L, 0L, 3});
        View row = new DownloadCursorAdapter(app, cursor).getView(0, null, new FrameLayout(app));
        // The shown title joins the title and description columns with two dashes.
        assertEquals("Lantern Road--Nova Reed", ((TextView) row.findViewById(R.id.download_title)).getText().toString());
    }
}
