/*
 * Keeps push messages in a lazily loaded list mirrored in the "messages" SharedPreferences file as
 * a count plus one string per message. Every change sorts the list, additions also trim it, then
 * the whole file is rewritten and observers are notified. getInstance passes false, so the
 * constructor skips registering UpdateReceiver; reload is what that receiver calls to rebuild the
 * list from preferences.
 */
package fm.muses.android.phone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.message.model.Message;
import fm.muses.android.phone.message.model.MessageGroup;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class MessageStore extends Observable {

    private static MessageStore instance;

    private Context context;

    private BroadcastReceiver receiver = new UpdateReceiver(this);

    /**
     * Raw list of Message; null until the first getMessages call and again right after reload.
     */
    private List messages;

    private static final String TAG = MessageStore.class.getSimpleName();

    public static MessageStore getInstance() {
        if (instance == null) {
            instance = new MessageStore(AppConfig.getInstance().getContext(), false);
        }
        return instance;
    }

    private MessageStore(Context context, boolean registerReceiver) {
        this.context = context;

        if (registerReceiver) {
            registerReceiver();
        }

        Logger.verbose(TAG, "receiveUpdates: " + registerReceiver);
    }

    /**
     * Linear scan returning the first message with the id, or null; contains and removeMessage
     * build on it.
     */
    private Message findMessage(int messageId) {
        Iterator it = getMessages().iterator();
        while (it.hasNext()) {
            Message message = (Message) it.next();
            if (message.getMessageId() == messageId) {
                return message;
            }
        }
        return null;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                "com.dolphin.browser.action.UPDATE_MESSAGE");
        context.registerReceiver(receiver, filter);
    }

    private List getMessages() {
        // The list is created before loadMessages runs, since loadMessages only fills a non-null
        // list.
        if (messages == null) {
            messages = new ArrayList();
            loadMessages();
        }

        return messages;
    }

    /**
     * Each group keeps its first 5 messages; e.g. a group of 7 has the messages at its indexes 6
     * and 5 removed from the list.
     */
    private void trimMessages() {

        List list = getMessages();

        // Group message, then delete those whose count exceeds
        List<MessageGroup> groups = groupMessages();

        if (groups != null && groups.size() > 0) {

            for (MessageGroup group : groups) {
                int size = group.size();

                if (size > 5) {
                    // some messages needs to be remove
                    for (int i = size - 1; i >= 5; --i) {
                        list.remove(group.getMessage(i));
                    }
                }
            }

        }

    }

    /**
     * Groups runs of consecutive messages with equal keys, so e.g. keys A, A, B, A give groups A
     * of 2, B of 1 and A of 1; callers sort the list first to gather equal keys. Returns null for
     * an empty list, otherwise the groups in MessageGroup's order.
     */
    public List groupMessages() {
        List groups = null;
        List list = getMessages();

        if (list != null && list.size() > 0) {

            groups = new ArrayList();
            int size = list.size();

            Message firstMessage = (Message) list.get(0);
            MessageGroup currentGroup = new MessageGroup(
                    firstMessage.getAppId(), firstMessage.getKey(),
                    firstMessage.getAppIcon(), firstMessage.hasPackageName());
            currentGroup.addMessage(firstMessage);
            groups.add(currentGroup);

            for (int i = 1; i < size; ++i) {
                Message message = (Message) list.get(i);
                if (!message.getKey().equals(currentGroup.getSortKey())) {
                    currentGroup = new MessageGroup(message.getAppId(),
                            message.getKey(), message.getAppIcon(),
                            message.hasPackageName());
                    groups.add(currentGroup);
                }
                currentGroup.addMessage(message);
            }

            Collections.sort(groups);
        }

        return groups;
    }

    private void saveMessages() {
        if (messages != null) {
            // Clearing first drops index keys from a longer earlier list, e.g. shrinking from 4 to
            // 3 would otherwise leave message3 behind.
            clearPreferences();

            SharedPreferences prefs = getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            int size = messages.size();
            editor.putInt("message_count", size);
            for (int i = 0; i < size; ++i) {
                Message message = (Message) messages.get(i);
                // Stored as the message's toString text, which loadMessages reads back through
                // Message.parse.
                editor.putString("message" + i, message.toString());
            }
            editor.commit();
        }
    }

    private void loadMessages() {
        if (messages != null) {
            SharedPreferences prefs = getPreferences();
            int count = prefs.getInt("message_count", 0);
            // Reads message0 through message(count-1); a missing count gives 0 and leaves the list
            // empty.
            for (int i = 0; i < count; ++i) {
                String textData = prefs.getString("message" + i, null);
                messages.add(Message.parse(textData));
            }
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("messages", Context.MODE_PRIVATE);
    }

    private void clearPreferences() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit().clear();
        editor.commit();
    }

    /**
     * Skips ids already stored, including repeats within the incoming list, since each added
     * message is at once visible to contains. Returns the number added, yet sorts, trims, saves
     * and notifies for any non-empty input, and trimming may drop messages just added.
     */
    public int addMessages(List list) {
        int added = 0;
        if (list != null && list.size() > 0) {
            List messages = getMessages();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Message message = (Message) it.next();
                if (!contains(message.getMessageId())) {
                    messages.add(message);
                    ++added;
                }
            }
            Collections.sort(messages);
            trimMessages();
            saveMessages();

            setChanged();
            notifyObservers();
        }
        return added;
    }

    /**
     * An unknown id changes nothing and notifies no one.
     */
    public void removeMessage(int messageId) {
        Message message = findMessage(messageId);
        if (message != null) {
            getMessages().remove(message);
            Collections.sort(getMessages());
            saveMessages();

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Dropping the list makes getMessages read preferences again before observers are told.
     */
    public void reload() {
        messages = null;
        getMessages();
        setChanged();
        notifyObservers();
    }

    public boolean contains(int id) {
        return findMessage(id) != null;
    }

}
