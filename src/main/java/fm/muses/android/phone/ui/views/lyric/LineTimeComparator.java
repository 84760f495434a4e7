/*
 * Sorts LyricLine objects by ascending start time for LyricParser.sortLines.
 */
package fm.muses.android.phone.ui.views.lyric;

import java.util.Comparator;

class LineTimeComparator implements Comparator {
    final LyricParser parser;

    LineTimeComparator(LyricParser lyricParser) {
        this.parser = lyricParser;
    }

    public int compareLines(LyricLine line1, LyricLine line2) {
        // Uses the sign of the long difference instead of casting it to int, so a large gap is not
        // truncated; for example, 5000 against 3000 gives 1.
        return line1.getStartTime() - line2.getStartTime() > 0L ? 1
                : (line1.getStartTime() - line2.getStartTime() < 0L ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLines((LyricLine) o1, (LyricLine) o2);
    }
}
