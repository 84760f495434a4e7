package fm.muses.android.phone.download;

/**
 * Told by DownloadRegistry when the connection changes; the flag says whether the device is online.
 */
public interface NetworkListener {
    void onNetworkChanged(boolean connected);
}
