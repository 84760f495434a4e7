package fm.muses.android.phone.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.views.BottomBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static String opened(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    @Test
    public void opensWithListAndBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getCount());
        assertTrue(activity.findViewById(R.id.bottom_bar) instanceof BottomBar);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-activity.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void listAndSideMenuRowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        String[] main = {".ui.activites.HistoryActivity", ".ui.activites.DownloadsActivity", ".ui.activites.SearchActivity"};
        for (int i = 0; i < main.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(main[i], opened(activity));
        }

        activity.findViewById(R.id.bar_left).performClick();
        ListView side = activity.findViewById(android.R.id.list);
        String[] more = {Intent.ACTION_SEND, ".ui.activites.CheckUpdateActivity", ".ui.activites.UserFeedbackActivity",
                ".ui.activites.HelpActivity", ".ui.activites.ExperienceActivity"};
        assertEquals(more.length, side.getCount());
        for (int i = 0; i < more.length; i++) {
            side.performItemClick(null, i, i);
            assertEquals(more[i], opened(activity));
        }
    }

    @Test
    public void updateCheckShowsThePrompt() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.checkUpdate();
            long end = System.currentTimeMillis() + 10000;
            do {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            } while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.notify).getVisibility());
        } finally {
            System.clearProperty("muses.server");
            server.stop();
        }
    }
}
