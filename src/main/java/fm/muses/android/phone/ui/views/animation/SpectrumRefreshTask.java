/*
 * Runnable that, when run, calls startRendering on the visualizer it was built with.
 */
package fm.muses.android.phone.ui.views.animation;

class SpectrumRefreshTask implements Runnable {

    final SpectrumVisualizer visualizer;

    SpectrumRefreshTask(SpectrumVisualizer visualizer) {
        this.visualizer = visualizer;
    }

    @Override
    public void run() {
        visualizer.startRendering();
    }
}
