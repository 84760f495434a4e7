/*
 * Keeps only resampled feature chunks, not those produced during pre-resampling. It adds them to
 * the recorder's bufferedData, which the recorder later merges or clears.
 */
package fm.muses.android.core;

import fm.muses.android.phone.util.Logger;

class ResampleListener implements FeatureListener {
    final VoiceRecorder recorder;

    ResampleListener(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFeatures(final byte[] data, final boolean preResampling) {
        if (!preResampling) {
            Logger.debug(VoiceRecorder.TAG, "Resample::onUpdate " + data.length);
            this.recorder.bufferedData.add(data);
        }
    }
}
