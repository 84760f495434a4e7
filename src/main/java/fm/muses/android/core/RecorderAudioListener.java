package fm.muses.android.core;

class RecorderAudioListener implements AudioDataListener {
    final VoiceRecorder recorder;

    RecorderAudioListener(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onAudioData(final byte[] array) {
        // Chunks go to the file only while status is 2 and saving is enabled. Volume is reported
        // for every chunk.
        final boolean recording = recorder.status == 2;
        boolean saveEnabled;
        if (VoiceRecorder.saveEnabled) {
            saveEnabled = true;
        }
        else {
            saveEnabled = false;
        }
        if (recording && saveEnabled) {
            recorder.recordWriter.write(array);
        }
        this.recorder.notifyVolume(array);
    }
}
