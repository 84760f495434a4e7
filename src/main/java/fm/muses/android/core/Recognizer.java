/*
 * Streams byte-array chunks from a shared blocking queue to a recognition session on one thread,
 * and polls that session for a result on another. startRecognizing starts the post thread, and the
 * session's ready report starts the query thread through ReadyListener. The post loop drains the
 * queue, merges the chunks and posts them, while the query loop asks for a result about once a
 * second. The volatile flags stopPost, stopQuery and stopPostData let the caller and the two
 * threads end each other's loops. The listener receives every interim result and the finish.
 */
package fm.muses.android.core;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.auth.response.RecognizeResult;
import fm.muses.android.phone.auth.response.StatusResult;
import fm.muses.android.phone.util.ByteUtils;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;

public class Recognizer {
    static final String TAG = Recognizer.class.getSimpleName();

    /**
     * Ends the post loop. ReadyListener also reads it, and the query loop sets it when it finishes
     * first, so a later ready report starts no query.
     */
    volatile boolean stopPost;

    /**
     * Ends the query loop. It is checked before each query and again after the query returns, so a
     * result that arrives after the stop is dropped.
     */
    private volatile boolean stopQuery;

    /**
     * Makes the post loop stop waiting for input, send what is left, and then schedule the end of
     * querying.
     */
    private volatile boolean stopPostData;

    private PostThread postThread;

    private QueryThread queryThread;

    /**
     * Holds the producer's byte-array chunks, which the post thread takes in addDataToTempBuffer.
     */
    private final BlockingQueue inputBuffer;

    QueryResultListener listener;

    /**
     * Holds the latest result from the query loop, which may be null. getQueryResult replaces a
     * null with a fallback.
     */
    private RecognizeResult queryResult;

    /**
     * Holds the last post's status. It picks the fallback result and stands in when the final pass
     * has no data.
     */
    private StatusResult postResult;

    /**
     * Holds chunks taken from inputBuffer but not yet posted successfully.
     */
    private List tempBuffer;

    private RecognitionSession session;

    /**
     * Set when a valid result ends the query loop.
     */
    private boolean resultFinal;

    /**
     * Registered with the session in the constructor, so the session's ready report can start
     * querying.
     */
    private SessionListener readyCallback;

    public Recognizer(final BlockingQueue inputBuffer) {
        this.tempBuffer = new LinkedList();
        this.resultFinal = false;
        this.stopPost = false;
        this.stopQuery = false;
        this.stopPostData = false;
        this.readyCallback = new ReadyListener(this);
        Logger.info(TAG, "new Recognizer");
        if (inputBuffer == null) {
            throw new IllegalArgumentException("input buffer can't be null");
        }
        this.inputBuffer = inputBuffer;
        // The session gets the ready listener here, but no thread starts until startRecognizing.
        this.session = new RecognitionSession();
        this.session.setListener(this.readyCallback);
    }

    /**
     * Interruption is swallowed, so the query loop's one-second pause can end early without ending
     * the loop.
     */
    private void sleepQuietly(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ignored) {
        }
    }

    /**
     * A null or empty list gives an empty array, and a single chunk is returned as it is, with no
     * header. Two or more chunks are prefixed with a header that ClientSession.getDataForIds
     * builds from their lengths. For chunks of 3 and 5 bytes, the lengths are {3, 5} and concat
     * receives the header, then chunk 0, then chunk 1.
     */
    public static byte[] mergeData(final List list) {
        byte[] array;
        if (list == null || list.size() == 0) {
            array = new byte[0];
        }
        else {
            final int size = list.size();
            if (size == 1) {
                array = (byte[])list.get(0);
            }
            else {
                final int[] array2 = new int[size];
                // Slot 0 is reserved for the header, so the chunks start at index 1.
                final byte[][] array3 = new byte[size + 1][];
                for (int i = 0; i < size; ++i) {
                    final byte[] array4 = (byte[])list.get(i);
                    array2[i] = array4.length;
                    array3[i + 1] = array4;
                }
                array3[0] = ClientSession.getDataForIds(array2);
                array = ByteUtils.concat(array3);
            }
        }
        return array;
    }

    /**
     * Fires StopQueryTask after n ms, with n raised to at least 3000. The logged wait is n in
     * whole seconds capped at 20, and the cap does not shorten the timer. So n = 2000 waits 3000
     * ms and logs 3, and n = 25000 waits 25000 ms and logs 20.
     */
    private void scheduleStopQuery(long n) {
        Logger.info(Recognizer.TAG, "[PostThread] stopQuery delay : " + n);
        final Timer timer = new Timer();
        final StopQueryTask stopQueryTask = new StopQueryTask(this);
        if (n < 3000L) {
            n = 3000L;
        }

        long max = n / 1000L;
        if (max > 20L) {
            max = 20L;
        }

        Logger.verbose(TAG, "请等待，最长为 " + max + "秒");
        timer.schedule(stopQueryTask, n);
    }

    /**
     * Creates the query thread only while none has been created yet, so repeated ready reports do
     * not start a second one.
     */
    final void startQuery() {
        Logger.info(Recognizer.TAG, "startQuery");
        if (this.queryThread == null) {
            Logger.info(Recognizer.TAG, "startRecognizing new QueryThread");
            queryThread = new QueryThread(this);
            queryThread.start();
        }
    }

    /**
     * Only sets the flag. The query loop notices it around its current query and ends the session
     * there.
     */
    final void markQueryStop() {
        Logger.info(Recognizer.TAG, "stopQueryResult");
        this.stopQuery = true;
    }

    /**
     * Each pass takes every queued chunk and posts them merged. A failed post keeps tempBuffer, so
     * the next pass sends those chunks again together with the new ones. After stopPostData, one
     * more post is made when data is left. Then the recognizer finishes at once when offline, or otherwise stops
     * querying after the number of chunks in that last post times 1000 ms.
     */
    final void runPostLoop() {
        while (!this.stopPost) {
            try {
                // Returns once data is present or a stop flag is set. An interrupt during take
                // ends posting through the catch below.
                this.addDataToTempBuffer();
                // A stop during the wait ends posting without sending the chunks just drained.
                if (this.stopPost) {
                    break;
                }
                // The count is read before posting because a successful post clears tempBuffer.
                // The count then sets the final stop delay.
                final int size = this.tempBuffer.size();
                Logger.info(Recognizer.TAG, "[PostThread]temp data buffer size : " + this.tempBuffer.size());
                byte[] data = mergeData(this.tempBuffer);
                Logger.info(Recognizer.TAG, "[PostThread]getFeatureData : featureData length : " + data.length);
                // After stopPostData with nothing left to send, the last post's result stands for
                // the final post, so the stop branch below still runs.
                if (data.length <= 0 && !this.stopPostData) {
                    continue;
                }
                // A final pass with no data reuses the last post's status, or a new StatusResult
                // if nothing was ever posted.
                StatusResult postData = data.length > 0 ? this.session.postData(data)
                        : this.postResult != null ? this.postResult : new StatusResult();
                // A stop during the network call discards its status and leaves tempBuffer
                // untouched.
                if (this.stopPost) {
                    Logger.warn(Recognizer.TAG, "[PostThread]post data finish, but stop post");
                    break;
                }
                if (!postData.isError()) {
                    Logger.info(Recognizer.TAG, "[PostThread]post data success, clear temp data buffer");
                    this.tempBuffer.clear();
                }
                else {
                    Logger.info(Recognizer.TAG, "[PostThread]post data failed, save temp data buffer size : " + this.tempBuffer.size());
                }
                this.postResult = postData;
                if (this.stopPostData) {
                    Logger.info(Recognizer.TAG, "[PostThread] stop post");
                    // When offline, the finish is reported right away with getQueryResult, which
                    // gives a fallback result if no query has answered.
                    if (!NetworkUtils.isAnyNetworkConnected(AppConfig.getInstance().getContext())) {
                        this.stopPost = true;
                        markQueryStop();
                        if (this.listener != null) {
                            Logger.info(Recognizer.TAG, "[TimerTask] mOnQuerytResultListener.onQueryFinish");
                            this.listener.onQueryFinish(this, getQueryResult());
                        }
                        break;
                    }
                    // Example: a last post of 4 chunks asks for 4000 ms, while 1 or 2 chunks are
                    // raised to 3000 ms by scheduleStopQuery.
                    this.scheduleStopQuery(size * 1000);
                    break;
                }
            }
            catch (InterruptedException ex) {
                Logger.error(Recognizer.TAG, "[PostThread] post InterruptedException");
                break;
            }
        }
    }

    /**
     * Waits in 20 ms steps while the queue is empty and leaves early on stopPostData or stopPost.
     * It then moves into tempBuffer only as many chunks as were present at that moment. Chunks
     * added meanwhile wait for the next pass.
     */
    private void addDataToTempBuffer() throws InterruptedException {
        Logger.info(Recognizer.TAG, "addDataToTempBuffer start - buffer size : " + this.inputBuffer.size());
        while (this.inputBuffer.size() <= 0) {
            try {
                // wait must hold this object's monitor, and the timeout bounds each pause to 20
                // ms.
                synchronized (this) {
                    this.wait(20L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(this.stopPostData||this.stopPost) break;
        }
        for (int size = this.inputBuffer.size(), i = 0; i < size; ++i) {
            // Taking a counted number of items keeps this loop finite even while the producer
            // keeps adding.
            this.tempBuffer.add(this.inputBuffer.take());
        }
        Logger.info(Recognizer.TAG, "addDataToTempBuffer end - buffer size : " + this.inputBuffer.size());
    }

    /**
     * Queries the session, stores each result and passes it to onQueryResultChange, pausing 1000
     * ms between rounds, until a valid result arrives or querying is stopped. It then ends the
     * session. If posting has not stopped yet, it reports the finish and sets stopPost so the post
     * loop exits.
     */
    final void runQueryLoop() {
        while (!this.stopQuery) {
            Logger.debug(Recognizer.TAG, String.format("match_recognize -> result .."));
            final RecognizeResult querySession = this.session.querySession();
            if (this.stopQuery) {
                break;
            }
            this.queryResult = querySession;
            if (this.listener != null) {
                this.listener.onQueryResultChange(this, querySession);
            }
            // A null or invalid result keeps the loop polling.
            if (querySession != null && querySession.isValid()) {
                this.resultFinal = true;
                break;
            }
            this.sleepQuietly(1000L);
        }
        // Runs on every exit, including a stop from outside.
        this.session.endSession();
        // When stopPost is already set, no finish is reported from here.
        if (!this.stopPost) {
            if (this.listener != null) {
                this.listener.onQueryFinish(this, this.queryResult);
            }
            this.stopPost = true;
        }
    }

    /**
     * Creates the post thread only when none exists, so a second call on the same recognizer does
     * nothing.
     */
    public void startRecognizing() {
        Logger.info(Recognizer.TAG, "startRecognizing");
        if (this.postThread == null) {
            Logger.info(Recognizer.TAG, "startRecognizing new PostThread");
            postThread = new PostThread(this);
            postThread.start();
        }
    }

    public void setQueryListener(final QueryResultListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both flags without joining the threads. Each loop exits at its next check, after any
     * network call in progress returns.
     */
    public void stopRecognizing() {
        Logger.info(Recognizer.TAG, "stopRecognizing");
        this.stopPost = true;
        this.markQueryStop();
    }

    /**
     * Posting continues until the queued data is sent. Querying continues until StopQueryTask
     * fires or a valid result arrives.
     */
    public void stopPostData() {
        Logger.error(Recognizer.TAG, "stopPostData");
        this.stopPostData = true;
    }

    public String getSessionId() {
        return this.session.getSessionId();
    }

    /**
     * Never returns null. Without a query result it caches RecognizeResult(4) when the last post
     * was fatal, and RecognizeResult(3) otherwise.
     */
    public RecognizeResult getQueryResult() {
        RecognizeResult authRequest;
        if (this.queryResult != null) {
            authRequest = this.queryResult;
        }
        else {
            if (this.postResult != null && this.postResult.isFatal()) {
                this.queryResult = new RecognizeResult(4);
            }
            else {
                this.queryResult = new RecognizeResult(3);
            }
            authRequest = this.queryResult;
        }
        return authRequest;
    }

}
