package fm.muses.android.core;

/**
 * Capture format of the microphone. audioFormat uses the AudioFormat encodings, 2 being
 * ENCODING_PCM_16BIT.
 */
public class AudioConfig {
    public int sampleRate;
    public int audioFormat;
}
