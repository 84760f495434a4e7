/*
 * The constructor reads the styled attributes, chooses MirrorBarRenderer or FillBarRenderer, and
 * renders one bar image once into the pixels array. onSizeChanged sizes the LevelAnalyzer to the
 * number of bars that fit the width. setPointData passes data to the analyzer, and startRendering
 * pulls levels, invalidates and reposts refreshTask. onDraw hands each bar index to the renderer,
 * which reads levels, pixels and the sizes from this view.
 */
package fm.muses.android.phone.ui.views.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import fm.muses.android.phone.StyleIds;

/**
 * Draws the spectrum as bars of dotWidth x dotHeight, each filled from pixels up to its level
 * (0..10). symmetry draws them mirrored around the middle. With update_enable the levels are
 * recomputed every 50 ms, so bars fall back gradually between data updates.
 */
public class SpectrumVisualizer extends View {
    /**
     * Static, so the value read by the most recently constructed instance applies to every
     * instance.
     */
    static int barSpacing = 2;

    int[] levels;
    int dotWidth;
    int dotHeight;
    int cellHeight;
    float scale = 1.0f;
    /**
     * dotWidth * dotHeight ARGB values stored row by row, so row r begins at index r * dotWidth.
     */
    int[] pixels;
    Paint paint = new Paint();

    private final BarRenderer renderer;
    private final boolean updateEnable;
    private final Drawable dotBar;
    private ByteLevelAnalyzer analyzer;
    private int barCount;
    private final Runnable refreshTask = new SpectrumRefreshTask(this);

    public SpectrumVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.SpectrumVisualizer);
        renderer = a.getBoolean(StyleIds.SpectrumVisualizer_symmetry, false)
                ? new MirrorBarRenderer(this) : new FillBarRenderer(this);
        dotBar = a.getDrawable(StyleIds.SpectrumVisualizer_sliding_dot_bar);
        Drawable panel = a.getDrawable(StyleIds.SpectrumVisualizer_sliding_panel);
        if (panel != null) {
            setBackground(panel);
        }
        // Defaults are 2, 6 and 80 dp. At density 2.0 they give a 4 px spacing and bars 12 px wide
        // and 160 px tall.
        barSpacing = a.getDimensionPixelSize(StyleIds.SpectrumVisualizer_alpha_width, (int) (2 * density));
        dotWidth = a.getDimensionPixelSize(StyleIds.SpectrumVisualizer_visual_width, (int) (6 * density));
        dotHeight = a.getDimensionPixelSize(StyleIds.SpectrumVisualizer_visual_height, (int) (80 * density));
        // Kept at least 1 px.
        cellHeight = Math.max(1, a.getDimensionPixelSize(StyleIds.SpectrumVisualizer_height_per_cell, 1));
        updateEnable = a.getBoolean(StyleIds.SpectrumVisualizer_update_enable, true);
        a.recycle();
        pixels = buildPixels();
    }

    private int[] buildPixels() {
        int[] out = new int[dotWidth * dotHeight];
        if (dotBar == null) {
            // With no drawable, every pixel gets the same opaque colour.
            java.util.Arrays.fill(out, Color.rgb(0x33, 0xB5, 0xE5));
            return out;
        }
        Bitmap bitmap = Bitmap.createBitmap(dotWidth, dotHeight, Bitmap.Config.ARGB_8888);
        dotBar.setBounds(0, 0, dotWidth, dotHeight);
        dotBar.draw(new Canvas(bitmap));
        bitmap.getPixels(out, 0, dotWidth, 0, 0, dotWidth, dotHeight);
        // Only the copied array is kept, so the bitmap is recycled at once.
        bitmap.recycle();
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, width 320 with dotWidth 12 and barSpacing 4 gives 320 / 16 = 20 bars; a
        // view too narrow for one bar still gets one.
        int count = Math.max(1, w / (dotWidth + barSpacing));
        // The analyzer is rebuilt only when the bar count changes, so a resize with the same count
        // keeps its state.
        if (analyzer == null || count != barCount) {
            barCount = count;
            analyzer = (ByteLevelAnalyzer) LevelAnalyzer.create(barCount, 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for dotHeight, and the width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(dotHeight, heightMeasureSpec));
    }

    /**
     * Null clears the levels, so nothing is drawn until new data comes.
     */
    public void setPointData(byte[] data) {
        // Data can arrive before the first layout, so 16 bars are used until onSizeChanged
        // computes a different count.
        if (analyzer == null) {
            barCount = 16;
            analyzer = (ByteLevelAnalyzer) LevelAnalyzer.create(barCount, 10);
        }
        analyzer.setData(data);
        if (data == null) {
            levels = null;
            removeCallbacks(refreshTask);
            invalidate();
            return;
        }
        startRendering();
    }

    final void startRendering() {
        // Removing the pending refresh first keeps a single refresh queued however often data
        // arrives.
        removeCallbacks(refreshTask);
        if (analyzer != null) {
            levels = analyzer.getLevels();
        }
        invalidate();
        // With updateEnable false, levels change only when setPointData is called.
        if (updateEnable && levels != null) {
            postDelayed(refreshTask, 50L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop once the view leaves the window.
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (levels == null) {
            return;
        }
        // Bounded by both counts, so a levels array shorter than barCount is never overrun.
        for (int i = 0; i < barCount && i < levels.length; i++) {
            renderer.drawBar(canvas, i);
        }
    }
}
