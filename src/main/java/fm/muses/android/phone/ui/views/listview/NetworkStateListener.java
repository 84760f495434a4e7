/*
 * Receives whether a connected network was found, as reported after a failed page load.
 */
package fm.muses.android.phone.ui.views.listview;

public interface NetworkStateListener {

    void onNetworkStateChanged(boolean isNetworkAvailable);
}
