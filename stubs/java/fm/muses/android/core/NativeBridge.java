package fm.muses.android.core;

/**
 * STAND-IN for the absent native feature library's bridge (no JNI library ships with the app):
 * only the result code its callers compare with. processAudio returns MODE_ALT when feature data
 * is ready to be read with getData, MODE_NONE otherwise.
 */
public final class NativeBridge {
    public static final int MODE_NONE = 0;
    public static final int MODE_ALT = 1;

    private NativeBridge() {
    }
}
