/*
 * Draws one spectrum bar filled up from the bottom by copying the lower rows of the shared pixel
 * bitmap, with a visible height that grows with the bar's level.
 */
package fm.muses.android.phone.ui.views.animation;

import android.graphics.Canvas;

class FillBarRenderer implements BarRenderer {

    final SpectrumVisualizer visualizer;

    FillBarRenderer(SpectrumVisualizer visualizer) {
        this.visualizer = visualizer;
    }

    @Override
    public void drawBar(Canvas canvas, int i) {
        // Without levels, -2 gives fillLevel 12; at dotHeight 100, scale 1 and cellHeight 2, top
        // becomes 120, so nothing is drawn.
        int level = visualizer.levels != null ? visualizer.levels[i]
                : -2;
        int fillLevel = 10 - level;
        // top is rounded to a multiple of cellHeight; level 5, dotHeight 100, scale 1,
        // cellHeight 2 gives top 50, drawing the lower 50 rows.
        int top = (int) (fillLevel * visualizer.dotHeight / 10
                * visualizer.scale / visualizer.cellHeight + 0.5) * visualizer.cellHeight;

        // Once top reaches dotHeight, the bar would have no rows left, so drawing is skipped.
        if (top < visualizer.dotHeight) {
            // The offset dotWidth*top starts reading at row top of the pixel array, and bars sit
            // dotWidth plus barSpacing apart.
            canvas.drawBitmap(visualizer.pixels, visualizer.dotWidth * top, visualizer.dotWidth,
                    (visualizer.dotWidth + SpectrumVisualizer.barSpacing) * i, top, visualizer.dotWidth,
                    visualizer.dotHeight - top, true, visualizer.paint);
        }
    }
}
