package fm.muses.android.core;

/**
 * STAND-IN for the absent native feature library's configuration. Its caller
 * (VoiceRecorder.buildPacket) hands the sample rate to setBufferSize and a flag, 1 for PCM 16 bit,
 * to setSampleRate; this stand-in reads the values by that meaning.
 */
public class NativeConfig {
    int sampleRate = 8000;
    boolean pcm16 = true;

    public void setBufferSize(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleRate(int pcm16Flag) {
        this.pcm16 = pcm16Flag == 1;
    }
}
