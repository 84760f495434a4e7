/*
 * Each test gets a fresh StubServer through the "muses.server" property, plus the application and
 * its NotificationManager. await polls a condition while idling the main looper, so callbacks
 * posted from background threads get delivered, and fails after about 20 s. runStartedService
 * takes the service start the code asked for and runs it on OverallService. The tests then inspect
 * posted notifications, started intents, the server's recorded uploads and files on disk.
 */
package fm.muses.android.phone.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;

import fm.muses.android.codec.AudioUploadHelper;
import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.h.HttpRequester;
import fm.muses.android.phone.message.DialogActivity;
import fm.muses.android.phone.message.MessagePrefs;
import fm.muses.android.phone.message.MessageStore;
import fm.muses.android.phone.message.MessageTriggerReceiver;
import fm.muses.android.phone.message.model.Action;
import fm.muses.android.phone.message.model.Message;
import fm.muses.android.phone.message.model.MessageGroup;
import fm.muses.android.phone.model.CacheEntry;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.DataUploader;
import fm.muses.android.phone.network.SongFetcher;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.PromoteParams;
import fm.muses.android.phone.sdk.updateservice.PromoteRequest;
import fm.muses.android.phone.share.ShareHelper;
import fm.muses.android.phone.task.async.AsyncTaskManager;
import fm.muses.android.phone.task.async.RunningMode;
import fm.muses.android.phone.task.async.WaitableTask;
import fm.muses.android.phone.ui.activites.PushNotificationActivity;
import fm.muses.android.phone.updater.ApkDownloadTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** Push messages, sharing, the update check and the snippet upload, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private StubServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Read by the push test to find the notification the message becomes.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        System.clearProperty("muses.server");
        server.stop();
    }

    /** Runs the main looper until done holds (background threads get time too), at most 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checked once before any sleep, so a condition that already holds returns at once; 400
        // rounds of 50 ms bound the wait to about 20 s.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(50);
            // Runs the main-looper tasks that are due, including those posted by worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** Runs the service start the code asked for, as the system would. */
    private void runStartedService() {
        // Takes the service intent recorded by the shadow application and runs create and
        // startCommand with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OverallService.class, started).create().startCommand(0, 1);
    }

    /**
     * A first check fails (server down); the connectivity broadcast retries it, the message becomes
     * a notification, and its tap opens the message's URL and removes the message.
     */
    @Test
    public void pushedMessageRetriedAfterFailureAndItsTapRunsTheAction() throws Exception {
        // closedPort names a port with nothing listening, so the first sync fails and the retry
        // count rises above 0.
        System.setProperty("muses.server", "http://127.0.0.1:" + closedPort());
        MessagePrefs.startSync(app, true);
        runStartedService();
        await(() -> MessagePrefs.getInstance().getRetryCount() > 0);

        System.setProperty("muses.server", server.getUrl());
        // A connectivity-change broadcast triggers the retry; the service start it asks for is run
        // on the next line.
        new MessageTriggerReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        runStartedService();
        await(() -> shadowOf(notifications).getNotification(428278805) != null);

        Notification n = shadowOf(notifications).getNotification(428278805);
        assertEquals("New in the chart", n.extras.getString(Notification.EXTRA_TITLE));
        // Pulls the saved intent out of the notification's PendingIntent; building DialogActivity
        // with it replays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, tap).create().get();
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PushNotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://m.songsite.example/chart", opened.getDataString());
        // The tapped message 101 is removed, while 102 stays.
        assertFalse(MessageStore.getInstance().contains(101));
        assertTrue(MessageStore.getInstance().contains(102));
    }

    /**
     * Each app keeps its five newest messages, also when its group follows another app's; package
     * groups list first.
     */
    @Test
    public void messageStoreKeepsFiveNewestPerApp() {
        List<Message> list = new ArrayList<Message>();
        // Worked case: 300 belongs to app Aaa, 301 to 307 to package zz.pkg with lastModified
        // equal to the id, 308 to aa.pkg. zz.pkg keeps its five newest, 303 to 307, so 301 and 302
        // go, and 300 stays in its own group.
        list.add(Message.parse("{messageId:300,action:Notification,lastModified:1,appName:Aaa,value:{}}"));
        for (int id = 301; id <= 307; id++) {
            list.add(Message.parse("{messageId:" + id + ",action:Notification,lastModified:" + id
                    + ",packageName:zz.pkg,value:{}}"));
        }
        list.add(Message.parse("{messageId:308,action:Notification,lastModified:1,packageName:aa.pkg,value:{}}"));
        MessageStore.getInstance().addMessages(list);
        assertFalse(MessageStore.getInstance().contains(302));
        assertTrue(MessageStore.getInstance().contains(303));
        assertTrue(MessageStore.getInstance().contains(300));
        List<String> keys = new ArrayList<String>();
        for (Object group : MessageStore.getInstance().groupMessages()) {
            keys.add(((MessageGroup) group).getSortKey());
        }
        // Package groups come first even though "Aaa" would sort before both package names by
        // plain string order.
        assertTrue(keys.toString(), keys.indexOf("aa.pkg") < keys.indexOf("zz.pkg")
                && keys.indexOf("zz.pkg") < keys.indexOf("Aaa"));
    }

    @Test
    public void messageWithoutValueTravelsInAParcel() {
        // No value field, which the parcel round trip must still carry.
        Message message = Message.parse("{messageId:400,action:Notification,packageName:zz.pkg}");
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds to 0 before reading, since writing left the position at the end of the data.
        parcel.setDataPosition(0);
        assertEquals(message.toString(), Message.CREATOR.createFromParcel(parcel).toString());
    }

    @Test
    public void openUrlActionRunFromTheApplicationOpensThePage() throws Exception {
        // A one-element array, so the lambda can set it.
        boolean[] done = { false };
        Action action = Action.create("OpenURL", new JSONObject().put("url", "http://m.songsite.example/chart"));
        action.setCallback(() -> done[0] = true);
        // Run with the application, not an activity, so the started activity is recorded on the
        // shadow application.
        action.execute(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://m.songsite.example/chart", opened.getDataString());
        assertTrue(done[0]);
    }

    /**
     * Starts and stops a server, returning its port, on which nothing listens afterwards.
     */
    private static int closedPort() {
        StubServer gone = StubServer.start(0);
        gone.stop();
        return gone.getPort();
    }

    @Test
    public void sharedSongCarriesTheServerTemplateWithItsNames() throws Exception {
        Music music = SongFetcher.getInstance().fetchSong("s2harborlights");
        ShareHelper.shareMusic(music, app);
        final Intent[] sent = new Intent[1];
        // Sharing finishes asynchronously; each poll takes the next started activity and stores it
        // in the array slot.
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        String text = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Harbor Lights") && text.contains("Mira Sol") && text.contains("Tidewater"));
        assertTrue(text, text.startsWith("Listening to") || text.startsWith("Found it!"));
        assertFalse(text, text.contains("["));
        // The share text must end with the link built from artist, title and server id, with
        // spaces as plus signs.
        assertTrue(text, text.endsWith("http://m.songshare.example/Mira+Sol/Harbor+Lights/s2harborlights"));
        // The share sheet opens in its own task and leaves the target app's open task as it is.
        assertEquals(0, sent[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A cached template with a bracket pair and a colon at its end is shared as it stands.
        CacheEntry cached = new CacheEntry();
        // The cached share template holds a bracket pair that is not a known placeholder and ends
        // with a colon.
        cached.localPath = "{\"share\":[{\"category\":\"share_music\",\"content\":\"[song_name] [live] Hear it:\"}]}";
        cached.localSize = System.currentTimeMillis();
        music.setCacheEntry(cached);
        ShareHelper.shareMusic(music, app);
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Only [song_name] is replaced, [live] stays as it is, and the link follows the colon with
        // no space between.
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Lights [live] Hear it:http://"));
    }

    /** A background task that throws still counts as finished, so a thread waiting on it goes on. */
    @Test
    public void waiterWakesWhenItsTaskThrows() throws Exception {
        WaitableTask task = new WaitableTask("failing") {
            public void run() {
                throw new IllegalStateException("task failed");
            }
        };
        // Runs the throwing task at once on the manager's worker.
        AsyncTaskManager.getInstance().execute(task, RunningMode.ATRM_RUN_IMMEDIATELY);
        Thread waiter = new Thread(() -> {
            try {
                task.waitUntilDone();
            } catch (InterruptedException e) {
            }
        });
        waiter.start();
        // Waits up to 20 s; a waiter still alive means waitUntilDone never returned.
        waiter.join(20000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void updateCheckDownloadsNewerApkAndFindsNoneWhenCurrent() throws Exception {
        PromoteParams params = new PromoteParams();
        // The package name carries the channel as a suffix, and the version code is the one
        // installed now.
        params.packageName = app.getPackageName() + "." + Settings.getChannel();
        params.versionCode = SystemUtils.getVersionCode(app);
        PromoteInfo info = (PromoteInfo) new PromoteRequest(params).execute();
        assertTrue(info.hasUpdate(app));

        // True when a download starts; the wait below then ends when it stops.
        assertTrue(ApkDownloadTask.startDownload(info));
        await(() -> !ApkDownloadTask.isDownloading());
        Context appContext = AppConfig.getInstance().getContext(); // what the download uses
        File apk = new File(appContext.getFilesDir(), "fm.muses.android.phone.anji-2.apk");
        assertTrue(apk.length() > 0);
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification's tap must open the downloaded APK with ACTION_VIEW.
        Notification done = shadowOf(nm).getNotification(74563);
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        // Marks the installed version as the offered one, so a second check must find no update.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionCode = info.getVersionCode();
        shadowOf(app.getPackageManager()).installPackage(installed);
        params.versionCode = SystemUtils.getVersionCode(app);
        assertFalse(((PromoteInfo) new PromoteRequest(params).execute()).hasUpdate(app));
    }

    /** An APK that the server cuts short is reported as failed and not kept for install. */
    @Test
    public void cutShortApkIsNotKept() throws Exception {
        // A loopback socket on a free port with a backlog of 1, since it takes a single
        // connection.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    // Promises 1000 bytes but sends 10, then closes the socket as the try block
                    // ends, cutting the body short.
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                } catch (IOException e) {
                }
            }).start();
            String url = "http://127.0.0.1:" + cut.getLocalPort() + "/cut.apk";
            // A PromoteInfo built from inline JSON carrying only the APK URL.
            assertTrue(ApkDownloadTask.startDownload(new PromoteInfo(
                    "{spec_sw:{promote_group:[{apk_url:'" + url + "',media_content:'{}'}]}}")));
            await(() -> !ApkDownloadTask.isDownloading());
        }
        // The file named after the URL's last segment must not remain in the files directory.
        assertFalse(new File(AppConfig.getInstance().getContext().getFilesDir(), "cut.apk").exists());
    }

    /** Each helper request closes its connection, whatever the reply; a secure base URL stays as it is. */
    @Test
    public void httpHelpersCloseTheirConnections() throws Exception {
        File cover = new File(app.getCacheDir(), "cover.png");
        // Counts this process's open file descriptors through /proc, which exists only on Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            AppHttpClient.fetchString("http://service.example/tips?q=h");
            AppHttpClient.fetchString("http://service.example/none");
            AppHttpClient.saveToFile("http://service.example/none", cover);
        }
        // Thirty requests in all; fewer than 10 extra descriptors may remain, so a helper that
        // leaves its connection open fails the wait.
        await(() -> new File("/proc/self/fd").list().length - before < 10);

        // An anonymous subclass, so the test can call buildUrl directly.
        var requester = new HttpRequester("https://service.example/api") {
            String secure() {
                return buildUrl(true).build();
            }
        };
        assertEquals("https://service.example/api", requester.secure());
    }

    @Test
    public void recordedSnippetIsUploadedOnWifiAndRemoved() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, the condition under which the snippet is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The name is a timestamp and a session id joined by a hyphen; the upload must report the
        // part after the hyphen as its session.
        File recording = new File(AppConfig.getInstance().getTempDir(), System.currentTimeMillis() + "-f00d42");
        byte[] features = {0x4D, 0, 0, 2, 60, 62};
        Files.write(recording.toPath(), features);

        AudioUploadHelper.uploadAsync(recording.getPath(), "report");
        runStartedService();
        // Done when the server has an upload and the ".dat" file next to the recording is gone.
        await(() -> !server.uploads.isEmpty() && !new File(recording.getPath() + ".dat").exists());

        StubServer.Upload upload = server.uploads.get(0);
        assertEquals("f00d42", upload.session);
        // The upload is named after the recording with ".dat" appended, and carries the feature
        // bytes unchanged.
        assertEquals(recording.getName() + ".dat", upload.filename);
        assertArrayEquals(features, upload.data);
        DataUploader.getInstance().uploadSnippet(null); // no file, nothing to send
    }
}
