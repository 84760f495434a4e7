/*
 * Receives raw audio chunks. Each chunk is written to the record file only in status 2 with saving
 * enabled, and every chunk drives the volume notification.
 */
package fm.muses.android.core;

class RecorderAudioListener implements AudioDataListener {
    final VoiceRecorder recorder;

    RecorderAudioListener(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onAudioData(final byte[] data) {
        if (recorder.status == 2 && VoiceRecorder.saveEnabled) {
            recorder.recordWriter.write(data);
        }
        this.recorder.notifyVolume(data);
    }
}
