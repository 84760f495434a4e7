/*
 * A named worker thread that delivers posted messages to handlers registered by type. The thread
 * starts in the constructor but blocks on an internal wait message until start is called. Posts
 * and registrations made before start are therefore in place before the first message is handled.
 * Registration, lookup and the start flag share this object's lock.
 */
package fm.muses.android.phone.task.async;

import android.os.HandlerThread;
import android.os.Message;

import fm.muses.android.phone.util.Logger;

import java.util.HashMap;

public class MessageCenter {
    static String tag = MessageCenter.class.getSimpleName();

    private boolean started = false;
    String name;
    /**
     * Maps each type to one MessageHandler; a later registration replaces the earlier one and
     * returns it.
     */
    private HashMap handlers;
    private HandlerThread thread;
    private CenterHandler handler;

    public MessageCenter(String id, int priority) {
        this.name = id;

        this.handlers = new HashMap();

        this.thread = new HandlerThread(id, priority);
        this.thread.start();

        this.handler = new CenterHandler(this, this.thread.getLooper());


        // keep the handler thread waiting until start() is called
        this.post("msgcenter.internal.action.wait", null);
    }

    synchronized MessageHandler findHandler(String type) {
        return (MessageHandler) this.handlers.get(type);
    }

    synchronized void waitForInternal(MessageEnvelope msg) {
        // wait releases this lock so start can run and notify, and the loop re-checks started
        // after each wakeup. An interrupt or other exception ends the wait early, and the thread
        // then goes on handling messages.
        if ("msgcenter.internal.action.wait".compareToIgnoreCase(msg.type) == 0) {
            try {
                while (!started) {
                    this.wait();
                }
            } catch (Exception e) {
                Logger.error(tag, "<"+ name +"> Exceptin caught on Wait for internal message sMessageWait: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private synchronized MessageHandler putHandler(String msgType, MessageHandler handler) {
        return (MessageHandler)this.handlers.put(msgType, handler);
    }

    public MessageHandler registerHandler(String msgType, MessageHandler handler) {
        Logger.verbose(tag, "<"+ name+"> registerHandler for message type " + msgType);
        return this.putHandler(msgType, handler);
    }

    public synchronized void start() {
        Logger.verbose(tag, "<"+ name+"> Start");
        if (!started) {
            started = true;
            this.notify();
        }
    }

    public void post(String type, Object obj) {
        Message msg = Message.obtain();
        msg.obj = new MessageEnvelope(type, obj);

        if (handler != null) {
            this.handler.sendMessage(msg);
        }
    }
}
