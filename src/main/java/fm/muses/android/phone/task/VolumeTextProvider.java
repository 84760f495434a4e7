/*
 * Chooses a status line to show while listening; getText is the entry point and markWaitStart sets
 * the time base it measures from. Offline, it steps through five texts by time since the wait
 * started. Online, it shows a fixed notice for the first 4 s, then rotates through one of two
 * lists, chosen by whether recent volume peaks exceeded 80 dB. The text arrays load from resources
 * on first use.
 */
package fm.muses.android.phone.task;

import android.content.Context;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.util.ByteUtils;
import fm.muses.android.phone.util.NetworkUtils;

public class VolumeTextProvider {
    private float peakVolume = 0.0f;
    private boolean lastVolumeHigh = true;

    private long windowStartTime = 0;
    private long lastTextChangeTime = 0;
    private long startWaitingTime = 0;

    private String[] waitingTexts = null;
    private String[] volumeTexts = null;

    private String nonSupportText;
    private String[] offlineTexts;

    /**
     * Static, so every instance shares and continues the same rotation positions.
     */
    private static int waitingTextsIndex = 0;
    private static int volumeTextsIndex = 0;

    private boolean isVolumeHigh = true;

    public static double computeVolumeDb(byte[] buffer) {
        double sum = 0;
        int short_length = buffer.length / 2;
        for (int i = 0; i < short_length; i++) {
            short val = ByteUtils.bytesToShort(buffer[i * 2], buffer[i * 2 + 1]);
            sum += val * val;
        }

        // Bytes are read as 16-bit sample pairs. For example, every sample at 1000 gives an RMS of
        // 1000, 20*log10(1000/0.000002) ≈ 174, minus 80 ≈ 94. An empty buffer gives NaN, an
        // all-silent one negative infinity, and an odd trailing byte is ignored.
        double db = 20 * Math.log10(Math.sqrt(sum / short_length) / 0.000002) - 80;

        return db;
    }

    /**
     * High volume selects the waiting texts and low volume the volume texts.
     */
    private CharSequence pickText(boolean volumeHigh) {
        loadWaitingTexts();

        long now = System.currentTimeMillis();
        // Until 4000 ms after markWaitStart the notice is returned and no rotation state moves; if
        // markWaitStart was never called, the base is 0 and this is skipped.
        if (now - startWaitingTime < 4000) {
            return nonSupportText;
        }

        boolean changed = false;

        // A flip between high and low rotates at once; otherwise a text holds for 4000 ms before
        // the next.
        if (lastVolumeHigh != volumeHigh) {
            lastVolumeHigh = volumeHigh;
            lastTextChangeTime = now;
            changed = true;
        } else if (now - lastTextChangeTime > 4000) {
            lastTextChangeTime = now;
            changed = true;
        }

        return selectText(lastVolumeHigh, changed);
    }

    private CharSequence selectText(boolean volumeHigh, boolean changed) {
        return volumeHigh ? nextWaitingText(changed) : nextVolumeText(changed);
    }

    private CharSequence nextVolumeText(boolean changed) {
        if (changed) {
            volumeTextsIndex++;

            // Index 0 is read even after wrapping, so the list must be non-empty.
            if (volumeTextsIndex >= volumeTexts.length) {
                volumeTextsIndex = 0;
            }
        }
        return volumeTexts[volumeTextsIndex];
    }

    private boolean updateVolume(float volumeDb) {
        long now = System.currentTimeMillis();

        // The first call only opens a window, and isVolumeHigh keeps its previous value (initially
        // true) until a window longer than 1500 ms closes. For example, readings of 60, 85 and 70
        // within one window leave a peak of 85, so the state becomes high.
        if (windowStartTime == 0) {
            windowStartTime = now;
            peakVolume = volumeDb;
        } else {
            long windowRange = now - windowStartTime;

            if (volumeDb > peakVolume) {
                peakVolume = volumeDb;
            }

            if (windowRange > 1500) {
                isVolumeHigh = peakVolume > 80.0f;

                peakVolume = 0.0f;
                windowStartTime = now;
            }
        }

        return isVolumeHigh;
    }

    private CharSequence nextWaitingText(boolean changed) {
        if (changed) {
            waitingTextsIndex++;

            if (waitingTextsIndex >= waitingTexts.length) {
                waitingTextsIndex = 0;
            }
        }
        return waitingTexts[waitingTextsIndex];
    }

    private void loadOfflineTexts() {
        if (offlineTexts == null) {
            Context context = AppConfig.getInstance().getContext();
            offlineTexts = context.getResources().getStringArray(R.array.offline_volume_text);
        }
    }

    private CharSequence offlineText() {
        loadOfflineTexts();

        long span = System.currentTimeMillis() - startWaitingTime;
        // Time since markWaitStart picks the entry in 4000 ms steps: 3 s gives entry 0, 9 s entry
        // 2, and past 16 s entry 4, so at least five entries are needed.
        return span <= 4000 ? offlineTexts[0] :
                span <= 8000 ? offlineTexts[1] :
                        span <= 12000 ? offlineTexts[2] :
                                span <= 16000 ? offlineTexts[3] :
                                        offlineTexts[4];
    }

    public CharSequence getText(float volume) {
        if (!NetworkUtils.isAnyNetworkConnected(AppConfig.getInstance().getContext())) {
            return offlineText();
        } else {
            return pickText(updateVolume(volume));
        }
    }

    public void markWaitStart() {
        startWaitingTime = System.currentTimeMillis();
    }

    public void loadWaitingTexts() {
        if (waitingTexts == null) {
            Context context = AppConfig.getInstance().getContext();
            waitingTexts = context.getResources().getStringArray(R.array.waiting_text);
            volumeTexts = context.getResources().getStringArray(R.array.waiting_text_volume);
            nonSupportText = context.getString(R.string.nonsupport_humming);
        }
    }
}
