package fm.muses.android.phone.ui.activites;

import android.os.Bundle;

/**
 * The feedback screen opened from the side menu and in place of the feedback link on the Help and
 * Experience pages: it shows the feedback page, which takes and sends the user's message itself.
 */
public class UserFeedbackActivity extends WebBrowserActivity {

    static final String FEEDBACK_URL = "http://m.app.example/feedback.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPage(FEEDBACK_URL);
    }
}
