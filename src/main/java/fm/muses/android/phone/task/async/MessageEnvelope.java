/*
 * Type and payload pair, carried in a Message's obj field to CenterHandler.
 */
package fm.muses.android.phone.task.async;

class MessageEnvelope {
    public String type;
    public Object content;

    public MessageEnvelope(String type, Object content) {
        this.type = type;
        this.content = content;
    }
}
