/*
 * Holds a stored row's id and content as read by readTracks; the type argument and the record time
 * are accepted but not kept.
 */
package com.talsalin.track;

final class TrackRecord {

    private final String id;

    private final String content;

    public TrackRecord(String id, String type, String content) {
        super();
        this.id = id;
        this.content = content;
    }

    public final String getId() {
        return id;
    }

    public final synchronized void setRecordTime(long recordTime) {
        // 记录时间不保存
    }

    public final String getContent() {
        return content;
    }

}
