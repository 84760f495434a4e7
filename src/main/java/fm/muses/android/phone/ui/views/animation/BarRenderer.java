/*
 * Strategy for drawing one bar, chosen by index, onto a canvas.
 */
package fm.muses.android.phone.ui.views.animation;

import android.graphics.Canvas;

interface BarRenderer {

    void drawBar(Canvas canvas, int i);
}
