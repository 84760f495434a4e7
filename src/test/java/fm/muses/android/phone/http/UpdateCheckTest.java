package fm.muses.android.phone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.PromoteParams;
import fm.muses.android.phone.sdk.updateservice.PromoteRequest;
import fm.muses.android.phone.sdk.updateservice.RequestUpdateTask;
import fm.muses.android.phone.sdk.updateservice.UpdateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The update check against the stand-in server, reached through the muses.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("muses.server");
        server.stop();
    }

    /** The update check runs its request in the background and hands the parsed reply on. */
    @Test
    public void updateCheckDeliversLatestVersion() throws Exception {
        final Object[] result = new Object[1];
        PromoteParams params = new PromoteParams();
        params.packageName = "fm.muses.android.phone.anji";
        params.versionCode = 1;
        RequestUpdateTask task = new RequestUpdateTask(new PromoteRequest(params), new UpdateListener() {
            public void onStart() {}

            public void onResult(Object info) {
                result[0] = info;
            }

            public void onCancelled() {}
        });
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        PromoteInfo info = (PromoteInfo) result[0];
        assertEquals(2, info.getVersionCode());
        assertTrue(info.getApkUrl().startsWith(server.getUrl()));
    }
}
