/*
 * Integer attribute indexes paired with the two attribute-id arrays taken from R.styleable. Each
 * group uses each of the indexes 0 through 7 exactly once.
 */
package fm.muses.android.phone;

public final class StyleIds {

    /**
     * The LrcView_ constants index into the LrcView array at the bottom.
     */
    public static final int LrcView_gravity = 5;

    public static final int LrcView_lineSpacingExtra = 6;

    public static final int LrcView_lineSpacingMultiplier = 7;

    public static final int LrcView_textColor = 0;

    public static final int LrcView_textColorHighlight = 1;

    public static final int LrcView_textSize = 2;

    public static final int LrcView_textStyle = 4;

    public static final int LrcView_typeface = 3;

    /**
     * The SpectrumVisualizer_ constants index into the SpectrumVisualizer array.
     */
    public static final int SpectrumVisualizer_alpha_width = 3;

    public static final int SpectrumVisualizer_height_per_cell = 6;

    public static final int SpectrumVisualizer_sliding_dot_bar = 1;

    public static final int SpectrumVisualizer_sliding_panel = 2;

    public static final int SpectrumVisualizer_symmetry = 0;

    public static final int SpectrumVisualizer_update_enable = 7;

    public static final int SpectrumVisualizer_visual_height = 5;

    public static final int SpectrumVisualizer_visual_width = 4;

    public static final int LrcView[] = R.styleable.LrcView;

    public static final int SpectrumVisualizer[] = R.styleable.SpectrumVisualizer;
}
