package fm.muses.android.phone.ui.views.lyric;

/**
 * One timed lyric line: its text, start and end time in ms, its character span in the joined
 * lyric text and its pixel offsets in the lyric view.
 */
public class LyricLine {
    private final String text;
    private final long startTime;
    private long endTime;
    private int spanStart;
    private int spanEnd;
    private int topOffset;
    private int bottomOffset;

    public LyricLine(String text, long startTime) {
        this.text = text;
        this.startTime = startTime;
    }

    /**
     * True when start <= time < end.
     */
    public boolean containsTime(long time) {
        return time >= startTime && time < endTime;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSpanStart() {
        return spanStart;
    }

    public void setSpanStart(int spanStart) {
        this.spanStart = spanStart;
    }

    public int getSpanEnd() {
        return spanEnd;
    }

    public void setSpanEnd(int spanEnd) {
        this.spanEnd = spanEnd;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
