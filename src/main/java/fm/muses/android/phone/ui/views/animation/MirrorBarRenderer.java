package fm.muses.android.phone.ui.views.animation;

import android.graphics.Canvas;

class MirrorBarRenderer implements BarRenderer {

    final SpectrumVisualizer visualizer;

    MirrorBarRenderer(SpectrumVisualizer visualizer) {
        this.visualizer = visualizer;
    }

    @Override
    public void drawBar(Canvas canvas, int i) {
        // Gap left at top and bottom of the bar, rounded to a multiple of cellHeight
        int level = visualizer.levels != null ? visualizer.levels[i] : 0;
        // Level 8, dotHeight 100, scale 1, cellHeight 2 gives gap 20 and barHeight 60.
        int gap = (int) ((10 - level) * visualizer.dotHeight / 10
                        * visualizer.scale / visualizer.cellHeight + 0.5) * visualizer.cellHeight;
        // The same gap is cut from both ends; missing levels count as 0, which at scale 1 leaves
        // no height to draw.
        int barHeight = visualizer.dotHeight - gap - gap;
        // Draw bitmap
        if (barHeight > 0) {
            canvas.drawBitmap(visualizer.pixels, visualizer.dotWidth * gap, visualizer.dotWidth,
                    (visualizer.dotWidth + SpectrumVisualizer.barSpacing) * i, gap, visualizer.dotWidth,
                    barHeight, true, visualizer.paint);
        }
    }
}
