/*
 * Activity opened from a notification to run a message's command. handleIntent records a click
 * event, builds an Action from the command_action type and the JSON in command_value, and executes
 * it with this activity as callback, so onComplete finishes the activity. onCreate and onNewIntent
 * handle their intents the same way.
 */
package fm.muses.android.phone.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fm.muses.android.phone.message.model.Action;
import fm.muses.android.phone.message.model.ActionCallback;
import fm.muses.android.phone.tracking.TrackerFacade;

import org.json.JSONObject;

public class DialogActivity extends Activity implements ActionCallback {

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        TrackerFacade.trackEvent("notification bar", "click_push", "", 1);
        intent.getBooleanExtra("is_deleting_intent", false);
        if (intent.hasExtra("command_action")) {

            String type = intent.getStringExtra("command_action");

            try {
                Action action = Action.create(type, new JSONObject(intent
                        .getStringExtra("command_value")));
                action.setCallback(this);
                action.execute(this);

                int messageId = intent.getIntExtra("message_id", 0);
                // A positive message_id removes that message from MessageStore after the action
                // has started; the default 0 removes nothing.
                if (messageId > 0) {
                    MessageStore.getInstance().removeMessage(messageId);
                }
            } catch (Exception e) {
                // Any exception, such as unparsable command_value JSON, finishes the activity; one
                // thrown before the removal leaves the message stored.
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

}
