/*
 * Drains the adapter's pending-item queue on a background thread, calling loadItem on each polled
 * item. After each item it publishes progress, so the main thread refreshes the list. The loop
 * ends when the queue is empty or the task is cancelled, and both outcomes clear the adapter's
 * queueTask.
 */
package fm.muses.android.phone.ui.views.listview;

import android.os.AsyncTask;

import java.util.Queue;

class QueueDrainTask extends AsyncTask {

    final AsyncLoadAdapter adapter;

    QueueDrainTask(AsyncLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected Void drainQueue(Queue... queues) {
        Void result = null;
        Queue queue = queues[0];
        if (queue == null) {
            return result;
        }
        // Cancellation is checked between items, so the item in progress finishes first.
        while ((!queue.isEmpty()) && (this.isCancelled() != true)) {
            try {
                Object item = queue.poll();
                this.adapter.loadItem(item);
                Object[] progress = new Object[] {item};
                this.publishProgress(progress);
                continue;
            }
            catch(Exception ignored) {
                continue;
            }
        }
        return result;
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
        this.adapter.queueTask = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.drainQueue(((Queue[])params));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // queueTask is cleared on both completion and cancellation.
        this.adapter.queueTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.finishTask(((Void)result));
    }

    @Override
    protected void onProgressUpdate(Object...values) {
        super.onProgressUpdate(values);
        // The published item is not used; the whole list is refreshed.
        this.adapter.refreshView();
    }
}
