package fm.muses.android.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stubserver.StubServer;

/**
 * The start command: runs the local stand-in server, points the app at it and runs LauncherScreen,
 * which lets Robolectric start the app from its manifest and writes the launcher screen's PNG.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("muses.server", server.getUrl());
        System.out.println("stand-in server at " + server.getUrl());
        Result result = JUnitCore.runClasses(LauncherScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
