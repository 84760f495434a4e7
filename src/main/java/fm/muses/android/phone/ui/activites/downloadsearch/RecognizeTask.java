/*
 * Background worker that takes music items from its queue one at a time and recognizes each one
 * from its feature data. It saves the result onto the item and reports start and finish to the
 * manager's listener on the UI thread. Items may be added to the queue while it runs, and the loop
 * ends only when it finds the queue empty. At the end it clears the manager's task so the next
 * request starts a new task, and it reports matched and processed counts if a whole-list request
 * was pending.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.os.AsyncTask;

import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.network.state.SuccessRecognitionState;
import fm.muses.android.phone.model.Music;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class RecognizeTask extends AsyncTask<Void, Object, Void> {

    final RecognizeManager owner;
    /**
     * A thread-safe queue shared with RecognizeManager.enqueue, which adds items from the calling
     * thread while this task polls in the background.
     */
    BlockingQueue queue = new LinkedBlockingQueue();
    private int processedCount = 0;
    private int matchedCount = 0;

    public RecognizeTask(RecognizeManager recognizeManager, Music music) {
        this.owner = recognizeManager;
        queue.add(music);
    }

    public RecognizeTask(RecognizeManager recognizeManager, List<Music> musicList) {
        this.owner = recognizeManager;
        queue.addAll(musicList);
    }

    protected Void runRecognition(Void... nothing) {
        while (!queue.isEmpty()) {
            Music music = (Music) queue.poll();
            // Items no longer in MusicDataManager are skipped. Items without feature data are
            // dropped without being counted.
            if (music != null && MusicDataManager.getInstance().containsMusic(music)) {
                byte[] featureData = music.getFeatureData();
                if (featureData != null) {
                    // Progress step 0 carries only the item, and step 1 also carries the result.
                    this.publishProgress(0, music);
                    final RecognitionState result = RecognizeManager.recognizeOffline(featureData);
                    // This is checked again because the item can be removed during the long
                    // recognition call. In that case the result is neither saved nor counted.
                    if (MusicDataManager.getInstance().containsMusic(music)) {
                        result.saveResult(music);
                        if (result instanceof SuccessRecognitionState) {
                            matchedCount++;
                        }
                        processedCount++;
                        this.publishProgress(1, music, result);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread, and clearing owner.task here is what makes isBusy false. The counts
     * cover only the results saved by this task. For example, 3 items with 2 saved and 1 success
     * give onProgress(1, 2).
     */
    protected void finishBatch(Void nothing) {
        super.onPostExecute(nothing);
        owner.task = null;
        if (owner.pending) {
            owner.pending = false;
            if (owner.listener != null) owner.listener.onProgress(matchedCount, processedCount);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.runRecognition(params);
    }

    @Override
    protected void onPostExecute(Void nothing) {
        this.finishBatch(nothing);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is the step tag that runRecognition set, which tells the listener calls apart.
        int step = (Integer) values[0];
        Music music = (Music) values[1];
        if (step == 0) {
            if (owner.listener != null) owner.listener.onRecognizing(music);
        } else if (step == 1) {
            RecognitionState result = (RecognitionState) values[2];
            if (owner.listener != null) owner.listener.onRecognized(music, result);
        }
    }

}
