/*
 * startRecord creates a fresh Recognizer on audioQueue, opens a record file when saving is
 * enabled, and arms two Handler timeouts: message 1 stops capture and message 2 finishes
 * recognition. Finishing turns the query result into a RecognitionState, settles the record file
 * and passes the state to its dispatch along with this recorder. The success, failure and
 * network-error methods stop the session with a reason code and hand the state to the
 * RecognizeListener. The helper listener classes read and write the package-visible fields status,
 * queryResult, bufferedData and recordWriter.
 */
package fm.muses.android.core;

import android.media.AudioFormat;
import android.os.Handler;

import fm.muses.android.codec.AudioUploadHelper;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.task.VolumeTextProvider;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.FileSink;
import fm.muses.android.phone.network.RecognizeListener;
import fm.muses.android.phone.auth.response.RecognizeResult;
import fm.muses.android.phone.network.state.FailedRecognitionState;
import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.CpuInfo;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Drives one capture pipeline: audioRecorder feeds the resampler, which fills audioQueue for
 * the current Recognizer. The status values index
 * statusNames: 0 not started, 1 prerecording, 2 recording, 3 stopped.
 */
public class VoiceRecorder {
    /**
     * Receives start, progress, data, status, stop and result callbacks, and each call is skipped
     * when it is null.
     */
    private RecognizeListener listener;
    private final AudioRecorder audioRecorder;
    private final Resampler resampler;
    /**
     * Filled by the resampler and drained by each Recognizer in turn. The same queue serves every
     * recording of this recorder.
     */
    private final BlockingQueue audioQueue;
    /**
     * RecorderAudioListener writes raw audio to the file only while this is 2.
     */
    int status;
    /**
     * Holds the last reason given to setStatus. finishRecordFile deletes the recording when it is
     * 10.
     */
    private int reason;
    /**
     * Taken from the resampler when recording starts. It is used for the cache time and for the
     * tracked elapsed time.
     */
    private long recordStartTime;
    /**
     * Replaced on each startRecord and set to null by releaseRecognizer.
     */
    private Recognizer recognizer;
    /**
     * Holds the latest result from the recognizer. startRecord clears it, and RecordHandler checks
     * it when capture times out.
     */
    RecognizeResult queryResult;
    /**
     * Holds the resampled chunks of the current recording. handleNetworkError merges them, and
     * they are cleared when recognition finishes or is forced to stop.
     */
    List bufferedData = new LinkedList();
    FileSink recordWriter;
    private static VoiceRecorder sInstance = null;
    /**
     * With NEON support, prerecording is allowed and forceStopRecognizing leaves the recorder and
     * resampler running.
     */
    private static final boolean prerecordSupported = CpuInfo.isNeonSupported();
    /**
     * Gates writing, renaming, uploading and deleting the raw audio file.
     */
    static final boolean saveEnabled = CpuInfo.hasVfpSupport();
    /**
     * Handler() binds to the Looper of the thread that builds this recorder, so construction needs
     * a thread that has one, and the timeouts run on that thread.
     */
    private Handler handler = new RecordHandler(this);
    private AudioDataListener audioListener = new RecorderAudioListener(this);
    private FeatureListener resampleListener = new ResampleListener(this);
    private QueryResultListener queryListener = new RecorderQueryListener(this);
    static final String TAG = VoiceRecorder.class.getSimpleName();
    /**
     * Indexed by reason code from 1 (REASON_LAUNCH_PRERECORD) to 12
     * (REASON_RESUME_RECORD_BY_CALL), and index 0 holds null.
     */
    static final String[] reasonNames;
    static final String[] statusNames;
    static {
        reasonNames = new String[]{null, "REASON_LAUNCH_PRERECORD", "REASON_RESUME_PRERECORD", "REASON_ESTIMATED_PRECECORD", "REASON_PRECECORD_TIMEOUT", "REASON_USER_START", "REASON_USER_RETRY", "REASON_STOP_RECOGNIZED", "REASON_STOP_OFFLINE", "REASON_STOP_USER_CANCELED", "REASON_STOP_CALL", "REASON_STOP_RECORD_BY_CALL", "REASON_RESUME_RECORD_BY_CALL"};
        statusNames = new String[]{"STATUS_NOT_STARTED", "STATUS_PRERECORDING", "STATUS_RECORDING", "STATUS_STOPPED"};
    }

    /**
     * Lazily creates one shared instance, but the public constructor still allows separate ones.
     */
    public static synchronized VoiceRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceRecorder();
        }
        return sInstance;
    }

    public VoiceRecorder() {
        this.audioRecorder = new AudioRecorder();
        this.audioRecorder.setDataListener(this.audioListener);
        final BlockingQueue audioQueue = new LinkedBlockingQueue<Object>();
        // The resampler reads the recorder's data queue and writes into audioQueue, which is the
        // queue each Recognizer later drains.
        this.resampler = new Resampler(this.audioRecorder.getDataQueue(), audioQueue);
        this.audioQueue = audioQueue;
        this.resampler.setListener(this.resampleListener);
        // The file sink is created here but is only opened by startNewRecordFile.
        this.status = 0;
        this.recordWriter = new FileSink();
    }

    /**
     * The buffer size takes the sample rate value. The sample rate field takes a flag that is 1
     * only when audioFormat is ENCODING_PCM_16BIT, and 0 otherwise.
     */
    private static NativeConfig buildPacket(final AudioConfig audioConfig) {
        final NativeConfig config = new NativeConfig();
        // Example: for a sample rate of 44100 with 16-bit PCM, the packet gets buffer size 44100
        // and sample rate 1.
        config.setBufferSize(audioConfig.sampleRate);
        int sampleRate = 0;
        if (audioConfig.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            sampleRate = 1;
        }
        config.setSampleRate(sampleRate);
        return config;
    }

    /**
     * Existing Music fields are reused here: the create time is the current millis, the artwork
     * holds the merged data, and the path is the recording file, but only when saving is
     * enabled.
     */
    private Music saveRecordedMusic(final byte[] featureData) {
        final Music music = new Music();
        music.setCreateTime(System.currentTimeMillis());
        music.setDownloadState(0);
        music.setArtwork(featureData);
        music.setPath(VoiceRecorder.saveEnabled ? recordWriter.getPath() : null);
        MusicDao.getInstance().insertRecognitionMusic(music);
        return music;
    }

    void notifyVolume(final byte[] buffer) {
        // Volume is computed for every chunk, even with no listener, and the spectrum is read from
        // the resampler on each call.
        final float volume = (float)VolumeTextProvider.computeVolumeDb(buffer);
        if (listener != null) {
            this.listener.onProgress(volume);
            this.listener.onData(this.resampler.getSpectrum());
        }
    }

    final void onRecognizeFinished() {
        // Both timeouts are cancelled first, so neither fires again for this session.
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        if (queryResult == null) {
            if (recognizer == null) {
                Logger.warn(VoiceRecorder.TAG, "onRecognizingFinish mRecognizer is null");
            }
            else {
                // getQueryResult never returns null, so the failed state below is used only when
                // no recognizer exists.
                queryResult = recognizer.getQueryResult();
            }
        }
        RecognitionState result;
        if (queryResult != null) {
            result = this.queryResult.getDelegate();
        }
        else {
            result = new FailedRecognitionState();
        }
        // renameFile reads this.recognizer's session id, so the file is settled while the
        // recognizer is still set.
        finishRecordFile(result);
        result.dispatch(this);
        // Cleared after dispatch, so code run by dispatch can still merge the buffered chunks.
        this.bufferedData.clear();
    }

    /**
     * With saving enabled, a null state deletes the file, reason 10 (REASON_STOP_CALL) deletes it,
     * and any other reason renames it with the session id. Upload follows only a successful
     * rename, and only in experience mode on Wi-Fi, with the state's report.
     */
    private void finishRecordFile(final RecognitionState recognitionState) {
        if (VoiceRecorder.saveEnabled) {
            if (recognitionState == null) {
                Logger.warn(VoiceRecorder.TAG, "closeAndClearFile:result is null");
                this.recordWriter.delete();
            }
            else {
                Logger.info(VoiceRecorder.TAG, "closeAndClearFile : reason is " + this.reason);
                if (this.reason != 10) {
                    if (this.renameFile()) {
                        final AppConfig instance = AppConfig.getInstance();
                        if (instance.isExperience()) {
                            if (NetworkUtils.isWifi(instance.getContext())) {
                                AudioUploadHelper.uploadAsync(this.recordWriter.getPath(), recognitionState.buildReport());
                            }
                        }
                    }
                }
                else {
                    this.recordWriter.delete();
                }
            }
        }
    }

    private void releaseRecognizer() {
        Logger.info(VoiceRecorder.TAG, "releaseRecognizer");
        if (recognizer != null) {
            // The listener is detached before stopping, so callbacks that check it afterwards skip
            // this recorder.
            recognizer.setQueryListener(null);
            recognizer.stopRecognizing();
            recognizer = null;
        }
    }

    /**
     * Example: a file at /tmp/123 with session id abc becomes /tmp/123-abc. Returns false when
     * there is no recognizer or renameTo fails.
     */
    private boolean renameFile() {
        boolean rst = false;
        if (recognizer == null) {
            Logger.warn(VoiceRecorder.TAG, "[renameFile] mRecognizer is null");
        }
        else {
            final String path = recordWriter.getPath();
            final File targetFile = new File(path + "-" + recognizer.getSessionId());
            rst = recordWriter.renameTo(targetFile);
            Logger.verbose(TAG, String.format("[uploadData]:rename to File :%s result:%s", targetFile.getAbsolutePath(), rst));
        }
        return rst;
    }

    private void startNewRecordFile() {
        if (saveEnabled) {
            // Named by the current millis in the app's temp directory. Nothing is opened when
            // saving is disabled.
            File file = new File(AppConfig.getInstance().getTempDir(), String.valueOf(System.currentTimeMillis()));
            recordWriter.open(file);
        }
    }

    public synchronized void startPrerecord(final int reason) {
        Logger.info(TAG, String.format("startPrerecord(%d),current status:%d", reason, status));
        // Without NEON support prerecording never starts, and status keeps its old value.
        if (!prerecordSupported) {
            Logger.info(TAG, "startPrerecord, cpu is not armv7, don't start prerecord!");
            return;
        }
        setStatus(1, reason);
        audioRecorder.startRecord();
        // The resampler session is reset and rebuilt from the recorder's current audio config.
        // Chunks from pre-resampling are not kept by ResampleListener.
        resampler.resetSession();
        resampler.recreateSession(buildPacket(audioRecorder.getAudioConfig()));
        resampler.startPreresampling();
    }

    /**
     * Stores any value without checking it against statusNames or reasonNames.
     */
    protected void setStatus(final int status, final int reason) {
        Logger.info(TAG, "old status " + this.status + " new status:" + status);
        this.status = status;
        this.reason = reason;
    }

    public void onRecognizeFailed(FailedRecognitionState recognitionState) {
        Logger.warn(VoiceRecorder.TAG, "RecognizeFailed, clear data...");
        // The session is stopped before reporting, so the listener sees status 3 with reason 9.
        this.forceStopRecognizing(9);
        this.handler.removeMessages(2);
        if (this.listener != null) {
            this.listener.onResult(recognitionState);
        }
    }

    /**
     * The cache time field is replaced by recordStartTime minus its previous value, and the report
     * field takes the state's report. The tracked value is the number of milliseconds since recording
     * started.
     */
    public void onRecognizeSuccess(RecognitionState recognitionState) {
        // Reason 7 is REASON_STOP_RECOGNIZED in reasonNames.
        this.forceStopRecognizing(7);
        Music music = recognitionState.getMusic();
        MusicDao.getInstance().insertMusicTree(music);
        long cacheTime = music.getCacheTime();
        music.setCacheTime(this.recordStartTime - cacheTime);
        music.setReport(recognitionState.buildReport());
        if (this.listener != null) {
            this.listener.onResult(recognitionState);
        }
        long time = System.currentTimeMillis();
        // Example: with recordStartTime 1000 and now 4500, the tracked value is "3500".
        TrackerFacade.trackEvent("timestamp", "eachrequest", String.valueOf(time - this.recordStartTime), 1);
    }

    public void setListener(RecognizeListener recognizeListener) {
        listener = recognizeListener;
    }

    /**
     * Stops the recorder and resampler whatever the NEON setting. forceStopRecognizing then runs
     * with the same reason and sets status to 3.
     */
    public synchronized void stopPrerecord(final int reason) {
        Logger.info(VoiceRecorder.TAG, String.format("stopPrerecord(%d),current status:%d", reason, this.status));
        this.audioRecorder.stopRecord();
        this.resampler.stopResampling();
        this.setStatus(0, reason);
        this.recordStartTime = 0L;
        this.forceStopRecognizing(reason);
    }

    public void handleNetworkError(RecognitionState recognitionState) {
        int dataSize = bufferedData.size();
        Logger.info(TAG, "handleNetworkError, preserving data size = "+dataSize);
        // The merge must run before forceStopRecognizing, which clears bufferedData. More than one
        // chunk gets mergeData's length header.
        byte[] data = Recognizer.mergeData(bufferedData);
        recognitionState.setMusic(saveRecordedMusic(data));
        forceStopRecognizing(9);
        if (listener != null) {
            listener.onResult(recognitionState);
        }
    }

    public synchronized void startRecord(final int reason) {
        Logger.info(VoiceRecorder.TAG, String.format("startRecord(%d)", reason));
        if (listener != null) {
            listener.onStart();
        }
        // Cleared so the capture timeout in RecordHandler judges only this session.
        queryResult = null;
        // Any previous recognizer is detached and stopped before a new one starts.
        releaseRecognizer();
        handler.removeMessages(2);
        handler.removeMessages(1);
        // message 1 stops recording after 20 s, message 2 finishes recognition after 40 s
        handler.sendEmptyMessageDelayed(1, 20000L);
        handler.sendEmptyMessageDelayed(2, 40000L);
        // Status 2 is set before capture starts, so RecorderAudioListener writes chunks into the
        // file opened next.
        this.setStatus(2, reason);
        startNewRecordFile();
        this.audioRecorder.startRecord();
        // The session is rebuilt only when ensureSession returns true.
        if (this.resampler.ensureSession()) {
            this.resampler.recreateSession(buildPacket(this.audioRecorder.getAudioConfig()));
        }
        this.resampler.startResampling();
        // Read after resampling starts.
        this.recordStartTime = this.resampler.getStartTime();
        // Each recording gets a new Recognizer on the same audioQueue.
        this.recognizer = new Recognizer(this.audioQueue);
        this.recognizer.setQueryListener(this.queryListener);
        this.recognizer.startRecognizing();
    }

    /**
     * Stops capture and posting, but the recognizer keeps querying. Message 2 stays pending as the
     * final deadline. This method requires a recognizer, so it must come after startRecord.
     */
    public synchronized void stopRecognizing(final int reason) {
        Logger.info(VoiceRecorder.TAG, String.format("stopRecognizing(%d),current status:%d", reason, this.status));
        this.handler.removeMessages(1);
        this.setStatus(3, reason);
        // The file is closed before capture stops, and later chunks are not written because status
        // is already 3.
        this.recordWriter.close();
        // Lets the recognizer send the queued chunks and then schedule the end of querying.
        this.recognizer.stopPostData();
        this.audioRecorder.stopRecord();
        this.resampler.stopResampling();
        if (this.listener != null) {
            this.listener.onStatus(reason);
        }
    }

    public void forceStopRecognizing(final int reason) {
        Logger.profile(TAG, "forceStopRecognizing- start");
        Logger.info(VoiceRecorder.TAG, String.format("stopRecognizing(%d),current status:%d", reason, this.status));
        this.handler.removeMessages(1);
        // Both timeouts are cancelled here, unlike in stopRecognizing.
        this.handler.removeMessages(2);
        this.setStatus(3, reason);
        this.recordWriter.close();
        Logger.profile(TAG, "forceStopRecognizing - stopRecord stoptResampling-start");
        // With prerecord support, capture and resampling keep running after this call.
        if (!VoiceRecorder.prerecordSupported) {
            this.audioRecorder.stopRecord();
            this.resampler.stopResampling();
        }
        Logger.profile(TAG, "forceStopRecognizing - stopRecord,stoptResampling -end");
        this.releaseRecognizer();
        this.bufferedData.clear();
        // Only reason 10 (REASON_STOP_CALL) reports onStop.
        if (reason == 10 && this.listener != null) {
            this.listener.onStop();
        }
        Logger.profile(TAG, "forceStopRecognizing- end");
    }
}
