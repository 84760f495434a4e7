/*
 * Array adapter for a paged list that loads further pages and per-item data in the background.
 * Pages come from the subclass's loadPage through one PageLoadTask at a time, gated by the loading
 * flag, hasMore and the null check on pageLoadTask. Per-item work runs in a QueueDrainTask that
 * polls pendingItems and calls loadItem on each item. Footer and network changes go to a
 * ListFooterListener, which AsyncLoadListView sets to itself. The tasks write loading, queueTask
 * and pageLoadTask back here when they finish or are cancelled.
 */
package fm.muses.android.phone.ui.views.listview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class AsyncLoadAdapter extends ArrayAdapter {

    /**
     * Set true in PageLoadTask.onPreExecute and false when that task finishes or is cancelled.
     */
    boolean loading;
    QueueDrainTask queueTask;
    PageLoadTask pageLoadTask;
    /**
     * A returned page shorter than this marks the end of the data.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    private ListFooterListener listener;
    /**
     * Passed directly to QueueDrainTask, which polls it in the background; clearQueue empties the
     * same queue that task is draining.
     */
    private final Queue pendingItems = new LinkedList();

    public AsyncLoadAdapter(Context context, List items) {
        super(context, 0, items);
        // An initial list shorter than one page, such as 12 items against 20, marks the list
        // complete; a null list leaves hasMore true.
        if (items != null && items.size() < this.getPageSize()) {
            this.setHasMore(false);
        }
    }

    void appendItems(List items) {
        if (items != null) {
            int i = 0;
            for (int length = items.size(); i < length; i++) {
                add(items.get(i));
            }
        }
    }

    void refreshView() {
        notifyDataSetChanged();
    }

    void notifyNetworkState(boolean hasNetwork) {
        if (this.listener != null) {
            this.listener.onNetworkStateChanged(hasNetwork);
        }
    }

    final void showEmptyFooter() {
        if (this.listener != null) {
            this.listener.showEmptyFooter();
        }
    }

    final void hideLoadingFooter() {
        if (this.listener != null) {
            this.listener.hideLoadingFooter();
        }
    }

    final void showLoadingFooter() {
        if (this.listener != null) {
            this.listener.showLoadingFooter();
        }
    }

    public boolean canLoadPage(int firstVisible, int visibleCount, int totalCount) {
        // Only hasMore is consulted; the position arguments are unused here but passed along so
        // overrides can use them.
        return this.hasMore;
    }

    public void cancelQueueTask() {
        if (this.queueTask != null) {
            // cancel(false) does not interrupt a running drain; the loop notices the cancellation
            // between items.
            this.queueTask.cancel(false);
        }
    }

    public void clearQueue() {
        this.pendingItems.clear();
    }

    public void enqueueItem(Object item) {
        this.pendingItems.add(item);
    }

    /**
     * Positions past the end of the adapter are skipped, and loaded items are not queued; whether
     * an item is already waiting in the queue is not checked.
     */
    public void enqueueRange(int firstVisible, int visibleCount) {
        int count = this.getCount();
        int index = firstVisible;
        while (index < firstVisible + visibleCount) {
            if (index < count) {
                Object item = getItem(index);
                if (!this.isItemLoaded(item)) {
                    this.enqueueItem(item);
                }
            }
            ++index;
        }
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Returns true if any network reported by ConnectivityManager is connected; returns false
     * otherwise, or when the service or its list is missing.
     */
    public boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            NetworkInfo networkInfos[] = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; ++i) {
                    if (networkInfos[i].isConnected()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public abstract boolean isItemLoaded(Object item);

    public abstract boolean loadItem(Object item);

    public abstract List loadPage(int firstVisible, int visibleCount, int totalCount);

    public void loadNextPage(int firstVisible, int visibleCount, int totalCount) {
        // Does nothing while a load is in flight, when no more pages are expected, or while a
        // previous task is still referenced.
        if (!this.loading && this.canLoadPage(firstVisible, visibleCount, totalCount)) {
            if (this.pageLoadTask == null) {
                this.pageLoadTask = new PageLoadTask(this, firstVisible, visibleCount, totalCount);
                this.pageLoadTask.execute(new Void[0]);
            }
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListener(ListFooterListener listener) {
        this.listener = listener;
    }

    public void startQueueTask() {
        // Each call starts a new QueueDrainTask over the same queue and overwrites queueTask with
        // it.
        this.queueTask = new QueueDrainTask(this);
        this.queueTask.execute(new Queue[] { this.pendingItems });
    }
}
