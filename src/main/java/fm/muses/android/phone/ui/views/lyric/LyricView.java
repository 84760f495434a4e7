/*
 * Scrolling lyric display that keeps the whole lyric in one TextView and highlights the line
 * matching the playback time. Text is loaded asynchronously by LyricLoadTask, which fills lyric
 * and lyricText. layoutLines measures each line's pixel top and bottom, and updateProgress
 * combines those offsets with the line's start and end times to scroll in proportion through the
 * current line. Touches and flings set userScrolling, which suspends progress updates until the
 * finger lifts or ResetScrollTask clears it. Plain mode shows the text without centring padding.
 */
package fm.muses.android.phone.ui.views.lyric;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.muses.android.phone.StyleIds;
import fm.muses.android.phone.util.DensityUtils;
import fm.muses.android.phone.util.Logger;

import java.util.List;

public class LyricView extends ScrollContainer {
    /**
     * Plain text from the parser; each highlight wraps a fresh SpannableString of it, so older
     * spans never accumulate.
     */
    String lyricText;
    View.OnClickListener clickListener;
    LyricParser lyric;
    TextView textView;
    OnParseListener parseListener;
    /**
     * While true, updateProgress returns at once so playback does not fight the user's scrolling;
     * it is package-visible so ResetScrollTask can clear it.
     */
    boolean userScrolling;
    private GestureDetector gestureDetector;
    private String lyricPath;
    private ColorStateList highlightColors;
    private int textColor;
    private int highlightColor;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    /**
     * False until layoutLines has written pixel offsets for the current lyric; reset clears it.
     */
    private boolean linesLaidOut;
    private boolean plainMode;
    /**
     * Set on touch down so the first progress update after a touch animates instead of jumping.
     */
    private boolean smoothOnNext;
    /**
     * Extra pixels added to every scroll target that updateProgress computes.
     */
    private int fixHeight;
    /**
     * -1 means no line is highlighted yet.
     */
    private int currentIndex;
    private Handler handler;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private Runnable resetScrollTask;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.lyricPath = null;
        this.textColor = Color.WHITE;
        // Runs before readAttributes so this orange is the default when the highlight attribute is
        // absent.
        this.setHighlightColor(0xFFD44A06);
        this.lineSpacingMultiplier = 1.0F;
        this.lineSpacingExtra = 0;
        this.linesLaidOut = false;
        this.plainMode = false;
        this.userScrolling = false;
        this.smoothOnNext = false;
        this.fixHeight = 0;
        this.handler = new Handler();
        this.gestureListener = new LyricGestureListener(this);
        this.resetScrollTask = new ResetScrollTask(this);
        this.setSmoothScrollingEnabled(true);
        this.textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(this.textView, lp);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // The TextView must already exist here, because the typeface and size are written to it
        // and its paint.
        this.readAttributes(context, attrs, defStyleAttr);
        this.setTextColor(textColor);
        this.textView.setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
        // reset needs textView, so it can only run after the view has been added.
        this.reset();
        this.gestureDetector = new GestureDetector(gestureListener);
    }

    /**
     * Highlights a line with a span 10 pixels larger than the text and scrolls to the line's top.
     * It does nothing for -1 or for the index already current, so onMeasure's call with
     * currentIndex only triggers layoutLines.
     */
    private void highlightLine(int newIndex, boolean smoothScroll) {
        if (!this.linesLaidOut) {
            this.layoutLines();
        }
        if (newIndex != -1 && newIndex != this.currentIndex) {
            this.currentIndex = newIndex;

            LyricLine line = (LyricLine) this.lyric.getLines().get(this.currentIndex);
            // TextAppearanceSpan takes a pixel size, and getTextSize is also in pixels.
            float hlSize = textView.getTextSize() + 10;

            TextAppearanceSpan span = new TextAppearanceSpan(null, 0, (int) hlSize,
                    highlightColors, null);
            Spannable spannable = new SpannableString(this.lyricText);
            spannable.setSpan(span, line.getSpanStart(), line.getSpanEnd(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.textView.setText(spannable);

            if (smoothScroll) {
                this.scrollSmoothlyTo(0, line.getTopOffset());
            } else {
                scrollTo(0, line.getTopOffset());
            }
        }
    }

    /**
     * Attributes that are not set keep their defaults: text size 15 raw pixels, and -1 for
     * typeface and style, which applyTypeface turns into a null typeface.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleIds.LrcView, defStyle, 0);
        int n = a.getIndexCount();
        int textSize = 15;
        int textStyle = -1;
        int fontFamily = -1;
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case StyleIds.LrcView_textColor:
                    textColor = a.getColor(attr, textColor);
                    break;
                case StyleIds.LrcView_textColorHighlight:
                    setHighlightColor(a.getColor(attr, highlightColor));
                    break;
                case StyleIds.LrcView_textSize:
                    textSize = a.getDimensionPixelSize(attr, textSize);
                    break;
                case StyleIds.LrcView_typeface:
                    fontFamily = a.getInt(attr, -1);
                    break;
                case StyleIds.LrcView_textStyle:
                    textStyle = a.getInt(attr, -1);
                    break;
                case StyleIds.LrcView_gravity:
                    setGravity(a.getInt(attr, Gravity.CENTER_HORIZONTAL));
                    break;
                case StyleIds.LrcView_lineSpacingExtra:
                    lineSpacingExtra = a.getDimensionPixelSize(attr,
                            (int) lineSpacingExtra);
                    break;
                case StyleIds.LrcView_lineSpacingMultiplier:
                    lineSpacingMultiplier = a.getFloat(attr, lineSpacingMultiplier);
                    break;
            }
        }
        // recycle must follow the last read from the array.
        a.recycle();

        applyTypeface(fontFamily, textStyle);
        // Written straight to the paint, so the value is in pixels and skips TextView's unit
        // conversion.
        setRawTextSize(textSize);
    }

    /**
     * Parsing runs in LyricLoadTask off the UI thread, so this returns before any result exists:
     * true when there is something to parse, and the outcome reaches OnParseListener. reset()
     * first keeps lyric null, and updateProgress idle, until the task finishes.
     */
    private boolean loadLyric(boolean isFilePath, String path) {
        Logger.debug("Lyric", "setLyric start");
        this.reset();

        LyricLoadTask loadTask = new LyricLoadTask(this, isFilePath, path);
        loadTask.execute(new Void[0]);

        Logger.debug("Lyric", "setLyric end");
        return !android.text.TextUtils.isEmpty(path);
    }

    /**
     * Counts how many display rows one lyric line wraps to, using a StaticLayout with the
     * TextView's paint, width, alignment and spacing; layoutLines turns these counts into pixel
     * heights.
     */
    private int measureLineCount(String text) {
        Alignment align = null;
        // Only the horizontal part of gravity chooses the alignment; anything but centre or right
        // is laid out as left-aligned.
        switch (this.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                align = Alignment.ALIGN_CENTER;
                break;
            case Gravity.RIGHT:
                align = Alignment.ALIGN_OPPOSITE;
                break;
            case Gravity.LEFT:
            default:
                align = Alignment.ALIGN_NORMAL;
                break;
        }

        TextPaint paint = this.textView.getPaint();
        int width = this.textView.getMeasuredWidth();
        if (width == 0) {
            // the width couldn't be zero, otherwise, this method will return a
            // very big value
            width = DensityUtils.dpToPx(280);
        }

        StaticLayout layout = new StaticLayout(text, paint, width, align,
                this.lineSpacingMultiplier, this.lineSpacingExtra, true);

        return layout.getLineCount();
    }

    /**
     * Removing the pending task first restarts the timer, so repeated flings keep the pause going
     * until delayTime after the last one.
     */
    void pauseAutoScroll(long delayTime) {
        this.userScrolling = true;
        this.handler.removeCallbacks(this.resetScrollTask);
        this.handler.postDelayed(this.resetScrollTask, delayTime);
    }

    /**
     * Codes 1 to 3 select sans serif, serif and monospace; any other code leaves the typeface
     * null, and textStyle is passed on unchanged.
     */
    private void applyTypeface(int fontFamily, int textStyle) {
        Typeface typeface = null;

        switch (fontFamily) {
            case 1:
                typeface = Typeface.SANS_SERIF;
                break;
            case 2:
                typeface = Typeface.SERIF;
                break;
            case 3:
                typeface = Typeface.MONOSPACE;
                break;
        }

        textView.setTypeface(typeface, textStyle);
    }

    /**
     * Half the view height minus one line and 4 dp lets the first and last lines scroll to the
     * middle; height 800 with line height 40 and 4 dp as 8 px gives 376.
     */
    private int computeVerticalPadding(int viewHeight) {
        return (viewHeight - this.textView.getLineHeight() - DensityUtils.dpToPx(4)) / 2;
    }

    /**
     * Gives each line a pixel top and bottom by summing wrapped row counts times the line height,
     * with each top equal to the previous bottom; with rows 1 and 2 at height 40, the second line
     * starts at 40 and the third at 120. The offsets leave out the top padding, so scrolling to a
     * line's top puts it where the first line sits unscrolled, near the vertical centre.
     */
    private void layoutLines() {
        // Set before the empty check so a lyric without lines is not measured again on every call.
        this.linesLaidOut = true;

        List<LyricLine> lines = this.lyric.getLines();

        if (lines == null || lines.size() == 0) {
            return;
        }

        int count = lines.size();

        LyricLine line = lines.get(0);
        int lineCount = 0;
        line.setTopOffset(0);

        int height = 0;
        for (int i = 1; i < count; i++) {
            line = lines.get(i - 1);
            lineCount += measureLineCount(line.getText());

            height = lineCount * this.textView.getLineHeight();
            line.setBottomOffset(height);

            line = lines.get(i);
            line.setTopOffset(height);
        }

        line = lines.get(count - 1);
        // The last line has no successor to measure, so its bottom is its top plus a fixed 24
        // pixels.
        line.setBottomOffset(line.getTopOffset() + 24);// add padding to tail
    }

    private void setRawTextSize(float size) {
        this.textView.getPaint().setTextSize(size);
    }

    public void reset() {
        this.lyric = null;

        this.linesLaidOut = false;
        // -1 makes the next progress update treat any line as new and redraw the highlight.
        this.currentIndex = -1;
        this.lyricText = "";
        this.lyricPath = null;
        this.textView.setText(this.lyricText);

        this.scrollTo(0, 0);
    }

    public void setLineSpacing(float add, float mult) {
        // Stored as well as applied, because measureLineCount builds its layouts from these
        // fields.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        this.textView.setLineSpacing(add, mult);
    }

    /**
     * Highlights the line that contains the playback time and scrolls in proportion to the time
     * elapsed within it. A line from 10000 to 14000 ms spanning pixels 200 to 280 scrolls, at
     * 12000 ms, to 200 + 2000 * 80 / 4000 = 240, plus fixHeight.
     */
    public void updateProgress(long time) {
        if (this.lyric == null) {
            return;
        }

        if (userScrolling) {
            return;
        }

        if (!this.linesLaidOut) {
            this.layoutLines();
        }

        int index = this.lyric.findLineIndex(time);

        // findLineIndex falls back to 0, and a non-null parser holds at least one line, so this
        // get always finds a line.
        LyricLine line = (LyricLine) this.lyric.getLines().get(index);

        if (index != this.currentIndex) {
            this.currentIndex = index;
            // Same size as the text, unlike highlightLine's +10, so only the colour changes here.
            float hlSize = textView.getTextSize();

            TextAppearanceSpan span = new TextAppearanceSpan(null, 0, (int) hlSize,
                    highlightColors, null);
            Spannable spannable = new SpannableString(this.lyricText);
            spannable.setSpan(span, line.getSpanStart(), line.getSpanEnd(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.textView.setText(spannable);
        }

        int from = line.getTopOffset();
        int to = line.getBottomOffset();
        long startTime = line.getStartTime();
        long endTime = line.getEndTime();

        // For the last line endTime is Integer.MAX_VALUE, so height stays near zero and the view
        // rests at that line's top.
        float percent = (time - startTime) * (to - from);
        float height = percent / (endTime - startTime);

        // A touch since the last update makes this one scroll smoothly back to the playback
        // position.
        if (smoothOnNext) {
            smoothOnNext = false;
            scrollSmoothlyTo(0, (int) (from + height) + fixHeight);
        } else {
            scrollTo(0, (int) (from + height) + fixHeight);
        }
    }

    public boolean setLyricText(String text) {
        // The argument is parsed as LRC content, not as a file path.
        return loadLyric(false, text);
    }

    /**
     * Shows the unhighlighted text from the top; plainMode makes onMeasure drop the centring
     * padding and skip layout.
     */
    public void enterPlainMode() {
        String text = this.lyric != null ? this.lyric.getText() : null;
        this.textView.setText(text);
        this.scrollTo(0, 0);
        this.plainMode = true;
    }

    /**
     * Same text and scroll as enterPlainMode, but plainMode is left unchanged, so the next measure
     * pass restores padding and layout.
     */
    public void showPlainText() {
        String text = this.lyric != null ? this.lyric.getText() : null;
        this.textView.setText(text);
        this.scrollTo(0, 0);
    }

    /**
     * Only the flag changes; currentIndex is untouched, so the highlight span is drawn again only
     * when updateProgress reaches a different line.
     */
    public void exitPlainMode() {
        this.plainMode = false;
    }

    public int getGravity() {
        return this.textView.getGravity();
    }

    public int getHighlightColor() {
        return this.highlightColor;
    }

    public int getLineHeight() {
        return this.textView.getLineHeight();
    }

    public String getLyricPath() {
        return this.lyricPath;
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Padding is set before super.onMeasure so the measured content includes it; afterwards the
     * lines are laid out again for the new width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.verbose("Lyric", "onMeasure");
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (!this.plainMode) {
            int padding = computeVerticalPadding(parentHeight);
            this.textView.setPadding(0, padding, 0, padding);
        } else {
            this.textView.setPadding(0, 0, 0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!this.plainMode && this.lyric != null) {
            this.layoutLines();
            this.highlightLine(this.currentIndex, false);
        }
    }

    /**
     * userScrolling is cleared on ACTION_UP before the detector runs, so a fling detected on that
     * same event sets it again through pauseAutoScroll for two seconds.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.userScrolling = true;
                smoothOnNext = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                this.userScrolling = false;
                break;
        }

        // The container's own scrolling sees only the events the detector leaves unhandled; a
        // single tap's release is consumed there.
        if (!this.gestureDetector.onTouchEvent(ev)) {
            super.onTouchEvent(ev);
        }

        // Always returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setFixHeight(int fixHeight) {
        this.fixHeight = fixHeight;
    }

    /**
     * Gravity lives on the inner TextView, and measureLineCount reads it back to choose the wrap
     * alignment.
     */
    public void setGravity(int gravity) {
        this.textView.setGravity(gravity);
    }

    /**
     * Sets the highlight color for LRC View.
     *
     * @param color the color of highlight text
     */
    public void setHighlightColor(int color) {
        this.highlightColor = color;
        // Kept as a ColorStateList because TextAppearanceSpan takes its colour in that form.
        this.highlightColors = ColorStateList.valueOf(this.highlightColor);
    }

    /**
     * Stored for LyricGestureListener, which calls it on a single tap, instead of going through
     * View's own click handling.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnParseListener(OnParseListener parseListener) {
        this.parseListener = parseListener;
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textView.setTextColor(this.textColor);
    }

    public void setTextSize(float size) {
        // Unlike setRawTextSize, this goes through TextView's scaled-pixel unit conversion.
        this.textView.setTextSize(size);
    }
}
