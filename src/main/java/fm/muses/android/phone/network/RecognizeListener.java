/*
 * Callbacks for a recognition run, covering start, progress, status codes, the final state, raw
 * data, and stop.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.network.state.RecognitionState;

/**
 * 歌曲辨识的回调
 */
public interface RecognizeListener {

    public abstract void onStart();

    public abstract void onProgress(float progress);

    public abstract void onStatus(int status);

    public abstract void onResult(RecognitionState recognitionState);

    public abstract void onData(byte data[]);

	public abstract void onStop();
}
