/*
 * A thread that names itself with its start time and runs the resampler's worker loop.
 */
package fm.muses.android.core;

class ResampleThread extends Thread {
    final Resampler resampler;

    ResampleThread(Resampler resampler) {
        this.resampler = resampler;
    }

    @Override
    public void run() {
        this.setName("ResampleThread:" + System.currentTimeMillis());
        this.resampler.runWorker();
    }
}
