/*
 * Limits concurrent downloads to three. Tasks wait in insertion order in a pending map and move to
 * an active map when started. enqueue and dequeue each refill free slots through startPending, and
 * every method holds the queue's own lock, so both maps change under one monitor.
 */
package fm.muses.android.phone.download;

import fm.muses.android.phone.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 下载任务队列，将下载任务加入队列，开始后台下载。
 * */
public class DownloadQueue {
    
    private static final DownloadQueue instance = new DownloadQueue();

    /* data needed to access download queue data (protected by this) */
    private final LinkedHashMap queued;

    /**
     * Holds started tasks by id; its size is the cap that hasCapacity checks.
     */
    private final HashMap active;

    static DownloadQueue getInstance(){
        return instance;
    }

   public DownloadQueue() {
        queued = new LinkedHashMap();
        active = new HashMap();
    }
    
   /**从队列中选择插入到Active容器里，并执行。*/
    private synchronized void startPending() {
        Iterator<Long> ids = queued.keySet().iterator();
        ArrayList<Long> started = new ArrayList<Long>();
        // Stops when the active set is full or the pending map runs out; with two active and three
        // queued, only one task starts.
        while (hasCapacity() && ids.hasNext()) {
            Long id = ids.next();
            DownloadTask task = (DownloadTask) queued.get(id);
            task.start();
            started.add(id);
            active.put(id, queued.get(id));
            Logger.info("DownloadHandler","started download for : " + id);
        }
        // Removal waits until iteration ends, because removing from queued inside the loop would
        // break the key iterator.
        for (Long id : started) {
            queued.remove(id);
        }
    }

   /**将DownloadTask加入Queue队列，并立即开始下载*/
    synchronized void enqueue(DownloadTask download) {
        // Only the pending map is checked here, so an id that is already pending is skipped.
        if (!queued.containsKey(download.id)) {
            Logger.info("DownloadHandler","enqueued download. id: " + download.id + ", uri: " + download.uri);
            queued.put(download.id, download);
            startPending();
        }
    }
    
/**判断队列中是否含有DownloadTask*/
    synchronized boolean isQueued(long id) {
        return queued.containsKey(id) || active.containsKey(id);
    }

    /** 完成工作后 处理下一个 */
    synchronized void dequeue(long id) {
        Logger.info("DownloadHandler","dequeueDownload download for : " + id);
        active.remove(id);
        startPending();
        // Once nothing is pending or running, this wakes any thread waiting on this queue's
        // monitor.
        if (active.size() ==0 && queued.size() == 0) {
            notifyAll();
        }
    }
    
/**队列是否还有空位*/
    synchronized boolean hasCapacity() {
        return (active.size() < 3);
    }

}
