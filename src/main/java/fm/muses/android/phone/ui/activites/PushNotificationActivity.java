/*
 * Opens the web page whose address arrives as the launching intent's data URI.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Bundle;

public class PushNotificationActivity extends WebBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getData().toString();
        loadPage(path);
    }
}
