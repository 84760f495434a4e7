/*
 * Fetches the share-text settings off the calling thread and stores them as AppConfig's default
 * share text, which ShareTextPicker later parses.
 */
package fm.muses.android.phone.share;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.network.ShareService;

class RefreshShareTextThread extends Thread {
    @Override
    public void run() {
        String text = ShareService.getInstance().fetchMatchSettings();
        AppConfig.getInstance().setDefaultShareText(text);
    }
}
