/*
 * Receives one message's type and content on the center's thread.
 */
package fm.muses.android.phone.task.async;

public interface MessageHandler {
    public void onMessage(String type, Object content);
}
