/*
 * On each network change, tells the search page the current connection type by setting
 * navigator.connection from script.
 */
package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.download.NetworkListener;
import fm.muses.android.phone.util.NetworkUtils;

class SearchNetworkListener implements NetworkListener {
    final SearchActivity activity;

    SearchNetworkListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(boolean success) {
        // The success flag is not used and the type is re-read. No network maps to "none", and
        // "3g" is reported as "2g".
        String type = NetworkUtils.getNetworkTypeName(this.activity);

        if (type == null) {
            type = "none";
        } else if (type.equals("3g")) {
            type = "2g";
        }

        this.activity.webContainer.injectConnectionType(type);
    }
}
