/*
 * Callbacks an adapter uses to toggle the loading and empty footers and to report network
 * availability.
 */
package fm.muses.android.phone.ui.views.listview;

public interface ListFooterListener {

    void hideLoadingFooter();

    void onNetworkStateChanged(boolean isNetworkAvailable);

    void showLoadingFooter();

    void showEmptyFooter();
}
