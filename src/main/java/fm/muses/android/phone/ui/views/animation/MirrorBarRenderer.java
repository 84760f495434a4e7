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
        // Level 8, dotHeight 100, scale 1, cellHeight 2 gives ySize 20 and spHeight 60.
        int ySize = (int) ((10 - level) * visualizer.dotHeight / 10
                        * visualizer.scale / visualizer.cellHeight + 0.5) * visualizer.cellHeight;
        // The same gap is cut from both ends; missing levels count as 0, which at scale 1 leaves
        // no height to draw.
        int spHeight = visualizer.dotHeight - ySize - ySize;
        // Draw bitmap
        if (spHeight > 0) {
            canvas.drawBitmap(visualizer.pixels, visualizer.dotWidth * ySize, visualizer.dotWidth,
                    (visualizer.dotWidth + SpectrumVisualizer.barSpacing) * i, ySize, visualizer.dotWidth,
                    spHeight, true, visualizer.paint);
        }
    }
}
