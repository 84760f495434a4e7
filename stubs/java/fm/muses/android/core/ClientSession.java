package fm.muses.android.core;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for the absent native feature library's client session (the app ships no JNI
 * library). It computes real features from the PCM it is given, in the format written down in
 * stubs/features.md and read by the stand-in server's matcher: one byte per 100 ms frame,
 * the MIDI note (36..96) of the dominant pitch found with Goertzel filters, 0 for silence. It also
 * keeps the spectrum of the newest 128 samples for the visualiser.
 */
public class ClientSession {
    static final int FRAME_MS = 100;
    static final int FRAMES_PER_CHUNK = 10;
    static final int MIN_NOTE = 36;
    static final int MAX_NOTE = 96;
    static final double SILENCE_RMS = 300;
    static final int SPECTRUM_WINDOW = 128;

    private final long createTime = System.currentTimeMillis();
    private int sampleRate = 8000;
    private short[] frame = new short[sampleRate * FRAME_MS / 1000];
    private int frameFill;
    private int oddByte = -1;
    private final ByteArrayOutputStream notes = new ByteArrayOutputStream();
    private int seq;
    private final short[] window = new short[SPECTRUM_WINDOW];
    private int windowPos;
    private volatile byte[] spectrum;

    /** The native library ran its own worker thread; there is nothing to start here. */
    public static void startNativeThread() {
    }

    /** Header for merged chunks: 'H', chunk count (u16 BE), each chunk length (u16 BE). */
    public static byte[] getDataForIds(int[] lengths) {
        byte[] header = new byte[3 + 2 * lengths.length];
        header[0] = 'H';
        header[1] = (byte) (lengths.length >> 8);
        header[2] = (byte) lengths.length;
        for (int i = 0; i < lengths.length; i++) {
            header[3 + 2 * i] = (byte) (lengths[i] >> 8);
            header[4 + 2 * i] = (byte) lengths[i];
        }
        return header;
    }

    public synchronized void configure(NativeConfig config) {
        if (config.sampleRate > 0 && config.sampleRate != sampleRate) {
            sampleRate = config.sampleRate;
            frame = new short[sampleRate * FRAME_MS / 1000];
            frameFill = 0;
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Takes PCM 16-bit little-endian mono; returns MODE_ALT once 1 s of frames is ready. */
    public synchronized int processAudio(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            if (oddByte < 0) {
                oddByte = data[i] & 0xff;
                continue;
            }
            short sample = (short) ((data[i] << 8) | oddByte);
            oddByte = -1;
            window[windowPos] = sample;
            windowPos = (windowPos + 1) % SPECTRUM_WINDOW;
            frame[frameFill++] = sample;
            if (frameFill == frame.length) {
                notes.write(dominantNote(frame));
                frameFill = 0;
            }
        }
        spectrum = computeSpectrum();
        return notes.size() >= FRAMES_PER_CHUNK ? NativeBridge.MODE_ALT : NativeBridge.MODE_NONE;
    }

    /** Chunk: 'M', seq (u16 BE), frame count N, N note bytes. Null when no frame is ready. */
    public synchronized byte[] getData() {
        byte[] ready = notes.toByteArray();
        if (ready.length == 0) {
            return null;
        }
        int n = Math.min(ready.length, 255);
        notes.reset();
        notes.write(ready, n, ready.length - n);
        byte[] chunk = new byte[4 + n];
        chunk[0] = 'M';
        chunk[1] = (byte) (seq >> 8);
        chunk[2] = (byte) seq;
        chunk[3] = (byte) n;
        System.arraycopy(ready, 0, chunk, 4, n);
        seq++;
        return chunk;
    }

    /** 64 magnitudes (0..127, log scale) of the newest 128 samples, Hann window; null before any audio. */
    public byte[] getSpectrum() {
        return spectrum;
    }

    public synchronized void release() {
        notes.reset();
        frameFill = 0;
        spectrum = null;
    }

    private int dominantNote(short[] samples) {
        double energy = 0;
        for (short s : samples) {
            energy += (double) s * s;
        }
        if (Math.sqrt(energy / samples.length) < SILENCE_RMS) {
            return 0;
        }
        int best = 0;
        double bestPower = -1;
        for (int note = MIN_NOTE; note <= MAX_NOTE; note++) {
            double freq = 440.0 * Math.pow(2, (note - 69) / 12.0);
            double coeff = 2 * Math.cos(2 * Math.PI * freq / sampleRate);
            double s1 = 0, s2 = 0;
            for (short s : samples) {
                double s0 = s + coeff * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = note;
            }
        }
        return best;
    }

    private byte[] computeSpectrum() {
        int n = SPECTRUM_WINDOW;
        byte[] out = new byte[n / 2];
        for (int k = 1; k <= n / 2; k++) {
            double re = 0, im = 0;
            for (int i = 0; i < n; i++) {
                double v = window[(windowPos + i) % n] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
                double a = 2 * Math.PI * k * i / n;
                re += v * Math.cos(a);
                im -= v * Math.sin(a);
            }
            double mag = Math.sqrt(re * re + im * im);
            out[k - 1] = (byte) Math.min(127, 10 * Math.log(1 + mag / 128));
        }
        return out;
    }
}
