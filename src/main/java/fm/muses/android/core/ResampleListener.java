package fm.muses.android.core;

import fm.muses.android.phone.util.Logger;

class ResampleListener implements FeatureListener {
    final VoiceRecorder recorder;

    ResampleListener(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFeatures(final byte[] array, final boolean b) {
        // Only chunks whose flag is false are kept. handleNetworkError later merges them, and
        // every stop clears them.
        if (!b) {
            Logger.debug(VoiceRecorder.TAG, "Resample::onUpdate " + array.length);
            this.recorder.bufferedData.add(array);
        }
    }
}
