package fm.muses.android.phone.http;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The request path MessageFetcher and TrackMonitor use, against the stand-in server reached through
 * the muses.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class GzipReplyTest {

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

    /** The executor asks for gzip; the reply comes gzipped and is read as text. */
    @Test
    public void executorReadsGzipReply() throws Exception {
        HttpResult result = new HttpRequestBuilder("https://service.example/notification/android/messages.json?t=0")
                .build().executeDefault();
        HttpClient2.checkResult(result);
        assertEquals("gzip", result.entity.getContentEncoding().getValue());
        JSONArray messages = new JSONArray(HttpClient2.entityToString(result.entity));
        assertEquals(101, messages.getJSONObject(0).getInt("messageId"));
    }
}
