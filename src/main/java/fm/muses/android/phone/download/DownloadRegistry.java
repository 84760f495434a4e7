package fm.muses.android.phone.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import fm.muses.android.phone.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the connection for the downloads: while registered, each connectivity change is told to
 * the NetworkListeners and lets the engine move waiting downloads on. reload() applies a new
 * Wi-Fi-only setting to the unfinished downloads.
 */
public class DownloadRegistry {

    private static DownloadRegistry instance = null;

    private final List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    private final DownloadReceiver receiver = new DownloadReceiver();

    public static synchronized DownloadRegistry getInstance() {
        if (instance == null) {
            instance = new DownloadRegistry();
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /** Called by DownloadReceiver on the main thread. */
    void onNetworkChanged(Context context) {
        boolean connected = NetworkUtils.isOnline(context);
        for (NetworkListener listener : new ArrayList<NetworkListener>(listeners)) {
            listener.onNetworkChanged(connected);
        }
        DownloadManager.getInstance().start();
    }

    /**
     * Gives the unfinished downloads the network types of the saved setting. At first launch this
     * runs before the engine exists, with no downloads to change.
     */
    public void reload() {
        DownloadManager engine = DownloadManager.getInstance();
        if (engine != null) {
            ContentValues values = new ContentValues();
            values.put("allowed_network_types",
                    Downloads.networkTypesFor(DownloadConfig.getInstance().getNetWorkType()));
            engine.downloads().db().update(DownloadDatabase.TABLE, values, "status<200", null);
            engine.start();
        }
    }
}
