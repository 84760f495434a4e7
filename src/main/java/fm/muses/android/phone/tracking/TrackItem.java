package fm.muses.android.phone.tracking;

/**
 * A row of the own collector's queue: content is one urlencoded line, type the endpoint it goes to.
 */
class TrackItem {
    private final String id;
    private final String type;
    private final String content;

    TrackItem(String id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
