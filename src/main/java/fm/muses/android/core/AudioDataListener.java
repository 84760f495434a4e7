package fm.muses.android.core;

/**
 * Called on the recording thread with every captured PCM chunk.
 */
public interface AudioDataListener {
    void onAudioData(byte[] data);
}
