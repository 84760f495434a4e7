package fm.muses.android.core;

/**
 * STAND-IN for the absent native feature library's configuration. Its caller
 * (VoiceRecorder.buildPacket) hands the sample rate to setBufferSize and a flag, 1 for PCM 16 bit,
 * to setSampleRate; this stand-in keeps the rate and takes PCM 16 bit only.
 */
public class NativeConfig {
    int sampleRate = 8000;

    public void setBufferSize(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleRate(int pcm16Flag) {
    }
}
