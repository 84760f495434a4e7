/*
 * Callback contract for recognition: one call as each item starts, one as it finishes with its
 * state, and a count of matched and processed items.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import fm.muses.android.phone.network.state.RecognitionState;
import fm.muses.android.phone.model.Music;

public interface RecognizeListener { void onRecognizing(Music music);

    void onRecognized(Music music, RecognitionState recognitionState);

    void onProgress(int matched, int processed);

}
