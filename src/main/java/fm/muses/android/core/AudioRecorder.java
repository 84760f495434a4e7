/*
 * Captures microphone audio at 8000 Hz, 16-bit mono, on a background thread that startRecord
 * creates. Each read is copied and goes both to the unbounded dataQueue and to the optional
 * listener, on the capture thread. The recordThread field is the only stop signal: the loop runs
 * while the field still points at its own thread. So after a stop and a fresh start, the old
 * thread finishes its current read, drops it, and releases its AudioRecord on its own.
 */
package fm.muses.android.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import fm.muses.android.phone.util.Logger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The microphone. A recording thread reads PCM 16-bit mono chunks of 100 ms from AudioRecord and
 * hands each to the data queue and the data listener. A start while recording keeps the running
 * capture; a stop ends it after the current read.
 */
public class AudioRecorder {
    static final String TAG = AudioRecorder.class.getSimpleName();

    private final AudioConfig audioConfig = new AudioConfig();
    private final BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
    private AudioDataListener dataListener;
    /**
     * Volatile because the capture thread polls it on every pass, while start and stop write it
     * under the lock.
     */
    private volatile Thread recordThread;

    public AudioRecorder() {
        audioConfig.sampleRate = 8000;
        audioConfig.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    }

    public void setDataListener(AudioDataListener listener) {
        this.dataListener = listener;
    }

    public BlockingQueue<byte[]> getDataQueue() {
        return dataQueue;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    /**
     * Synchronized with stopRecord and stopIfCurrent so the null check and the assignment can't
     * interleave with a stop.
     */
    public synchronized void startRecord() {
        if (recordThread != null) {
            Logger.warn(TAG, "record is started");
            return;
        }
        recordThread = new Thread() {
            @Override
            public void run() {
                record(this);
            }
        };
        recordThread.setName("AudioRecorder:" + System.currentTimeMillis());
        recordThread.start();
    }

    public synchronized void stopRecord() {
        // Neither joins nor interrupts the thread; the loop sees the change after its blocking
        // read returns.
        recordThread = null;
    }

    private void record(Thread self) {
        // Bytes in 100 ms of 16-bit mono: 8000 / 10 * 2 = 1600.
        int chunkSize = audioConfig.sampleRate / 10 * 2;
        // Asks for room for at least four chunks (6400 bytes), or the platform minimum if that is
        // larger.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(audioConfig.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, audioConfig.audioFormat), chunkSize * 4);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, audioConfig.audioFormat, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.error(TAG, "AudioRecord not initialized");
            audioRecord.release();
            // Clears recordThread only if no newer start has replaced it, so a later capture isn't
            // cancelled.
            stopIfCurrent(self);
            return;
        }
        audioRecord.startRecording();
        byte[] buffer = new byte[chunkSize];
        while (recordThread == self) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            // Negative values are AudioRecord error codes; the loop ends and the recorder is
            // stopped and released below.
            if (read < 0) {
                Logger.error(TAG, "read error " + read);
                stopIfCurrent(self);
                break;
            }
            // Checked again after the blocking read so that data read after a stop is dropped.
            if (read > 0 && recordThread == self) {
                // Copied because buffer is reused by the next read; a short read yields a shorter
                // chunk.
                byte[] chunk = Arrays.copyOf(buffer, read);
                dataQueue.offer(chunk);
                if (dataListener != null) {
                    dataListener.onAudioData(chunk);
                }
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * Synchronized so the check and the clear can't interleave with startRecord installing a new
     * thread.
     */
    private synchronized void stopIfCurrent(Thread self) {
        if (recordThread == self) {
            recordThread = null;
        }
    }
}
