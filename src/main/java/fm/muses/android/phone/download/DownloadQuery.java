package fm.muses.android.phone.download;

import android.app.DownloadManager;

import java.util.ArrayList;

/**
 * Filter and order for Downloads.query, shaped like android.app.DownloadManager.Query: the
 * status flags are its STATUS_* bits, the direction 1 ascending and 2 descending.
 */
public class DownloadQuery {

    private int statusFlags = 0;
    private String orderColumn = "last_modified_timestamp";
    private int direction = 2;

    public DownloadQuery filterByStatus(int flags) {
        statusFlags = flags;
        return this;
    }

    public DownloadQuery orderBy(String column, int direction) {
        orderColumn = column;
        this.direction = direction;
        return this;
    }

    private void addRange(StringBuilder where, ArrayList<String> args, int flag, int from, int to) {
        if ((statusFlags & flag) != 0) {
            where.append(where.length() == 0 ? "" : " OR ").append("(status BETWEEN ? AND ?)");
            args.add(String.valueOf(from));
            args.add(String.valueOf(to));
        }
    }

    /** Fills args and returns the selection on the raw status column; null when no filter is set. */
    String getSelection(ArrayList<String> args) {
        if (statusFlags == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        addRange(where, args, DownloadManager.STATUS_PENDING, DownloadStatus.PENDING, DownloadStatus.PENDING);
        addRange(where, args, DownloadManager.STATUS_RUNNING, DownloadStatus.RUNNING, DownloadStatus.RUNNING);
        addRange(where, args, DownloadManager.STATUS_PAUSED, DownloadStatus.PAUSED_BY_APP, DownloadStatus.QUEUED_FOR_WIFI);
        addRange(where, args, DownloadManager.STATUS_SUCCESSFUL, 200, 299);
        addRange(where, args, DownloadManager.STATUS_FAILED, 300, 599);
        return where.toString();
    }

    String getOrderBy() {
        return orderColumn + (direction == 2 ? " DESC" : " ASC");
    }
}
