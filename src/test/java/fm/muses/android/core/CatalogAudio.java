package fm.muses.android.core;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAudioRecord;

import android.media.AudioRecord;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test microphone: PCM synthesised from a melody ("note:frames ..."), fed through ShadowAudioRecord. */
public class CatalogAudio {

    /** The melody of catalog song i (stubs/server/data/catalog.json). */
    public static String melody(int i) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalog.json")), "UTF-8");
        JSONArray songs = new JSONObject(json).getJSONArray("songs");
        return songs.getJSONObject(i).getString("melody");
    }

    /** 8 kHz PCM16 LE mono, a sine per 100 ms frame at the note (0 = silence). */
    public static byte[] pcm(String melody) {
        int frames = 0;
        for (String part : melody.trim().split("\\s+")) {
            frames += Integer.parseInt(part.split(":")[1]);
        }
        byte[] out = new byte[frames * 1600];
        int pos = 0;
        double phase = 0;
        for (String part : melody.trim().split("\\s+")) {
            int note = Integer.parseInt(part.split(":")[0]);
            double f = 440 * Math.pow(2, (note - 69) / 12.0);
            for (int k = 0; k < Integer.parseInt(part.split(":")[1]) * 800; k++) {
                phase += 2 * Math.PI * f / 8000;
                short s = (short) (note == 0 ? 0 : 8000 * Math.sin(phase));
                out[pos++] = (byte) s;
                out[pos++] = (byte) (s >> 8);
            }
        }
        return out;
    }

    /** Every AudioRecord reads this PCM from its start, at 4x real time, then silence. */
    public static void feed(final byte[] pcm) {
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources =
                Collections.synchronizedMap(new WeakHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            int pos;

            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) {
                    buf[off + i] = pos < pcm.length ? pcm[pos++] : 0;
                }
                try {
                    Thread.sleep(len / 64);
                } catch (InterruptedException ignored) {
                }
                return len;
            }
        }));
    }

    /** Runs the main looper's due tasks, as a device would, until the condition holds or time is up. */
    public static boolean await(long ms, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }
}
