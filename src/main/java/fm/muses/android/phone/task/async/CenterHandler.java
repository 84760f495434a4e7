/*
 * Runs each posted envelope on the MessageCenter's looper thread. Internal control types go back
 * to the center, and all others go to the handler registered for their type.
 */
package fm.muses.android.phone.task.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.muses.android.phone.util.Logger;

class CenterHandler extends Handler {
    final MessageCenter center;

    public CenterHandler(MessageCenter center, Looper looper) {
        super(looper);

        this.center = center;
    }

    @Override
    public void handleMessage(Message msg) {
        MessageEnvelope envelope = (MessageEnvelope) msg.obj;

        // Internal messages are neither logged nor dispatched; the wait message blocks this thread
        // inside waitForInternal until start.
        if (envelope.type != null && envelope.type.startsWith("msgcenter.internal.")) {
            center.waitForInternal(envelope);
            return;
        }

        Logger.verbose(MessageCenter.tag, "<"+ center.name+"> handleMessage: type - " + envelope.type + ", content - " + envelope.content);

        MessageHandler msgHandler = center.findHandler(envelope.type);

        // Types with no registered handler are dropped, and a handler's exception is logged and
        // swallowed so later messages still run.
        if (msgHandler != null) {
            try {
                msgHandler.onMessage(envelope.type, envelope.content);
            } catch(Exception ex) {
                Logger.error(MessageCenter.tag, "<"+ center.name + "> Exceptin caught on handleMessage of type " + envelope.type + " : " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}
