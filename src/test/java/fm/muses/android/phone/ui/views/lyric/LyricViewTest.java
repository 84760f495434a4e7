/*
 * Tests LyricView's parsing of LRC text and its highlighting of the current line. The listener
 * adds "start" and "finished <ok>" to events, and awaitParse idles the main looper every 10 ms
 * until the last event begins with "finished", for at most 2000 rounds. highlightedStart asserts
 * that exactly one TextAppearanceSpan exists and returns its start offset.
 */
package fm.muses.android.phone.ui.views.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {

    /**
     * Three lines timed at 0 s, 5 s and 10 s; the shown text keeps only the words, one line each.
     */
    static final String LRC = "[00:00.00]first line\n[00:05.00]second line\n[00:10.00]third line\n";

    final List<String> events = new ArrayList<String>();

    /** Runs the parse task to its end on the main looper. */
    static void awaitParse(List<String> events) throws InterruptedException {
        // Events must hold at least one entry when this runs, since get(size - 1) on an empty list
        // throws.
        for (int i = 0; i < 2000 && !events.get(events.size() - 1).startsWith("finished"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int highlightedStart(LyricView view) {
        Spanned text = (Spanned) view.textView.getText();
        TextAppearanceSpan[] spans = text.getSpans(0, text.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        return text.getSpanStart(spans[0]);
    }

    @Test
    public void parsedLyricHighlightsTheLineAtTheTimeAndABadOneClearsIt() throws Exception {
        LyricView view = new LyricView(RuntimeEnvironment.getApplication());
        view.setOnParseListener(new OnParseListener() {
            public void onParseStart() { events.add("start"); }
            public void onParseFinished(boolean ok) { events.add("finished " + ok); }
        });

        assertTrue(view.setLyricText(LRC));
        awaitParse(events);
        assertEquals("[start, finished true]", events.toString());
        assertEquals("first line\nsecond line\nthird line\n", view.textView.getText().toString());

        // 6000 ms lies between 5 s and 10 s, so the second line is highlighted. Its start is
        // "first line\n".length(), which is 11.
        view.updateProgress(6000);
        assertEquals("first line\n".length(), highlightedStart(view));
        // Without a highlight color attribute the line takes the default highlight color.
        Spanned highlighted = (Spanned) view.textView.getText();
        assertEquals(view.getHighlightColor(), highlighted.getSpans(0, highlighted.length(),
                TextAppearanceSpan.class)[0].getTextColor().getDefaultColor());
        // The current line is kept: the next tick on the same line leaves the text as it is.
        CharSequence shown = view.textView.getText();
        // 6050 ms is still on the second line, so assertSame shows no new text was set.
        view.updateProgress(6050);
        assertSame(shown, view.textView.getText());
        // 12000 ms is past 10 s, so the third line is highlighted, starting at 11 + 12 = 23.
        view.updateProgress(12000);
        assertEquals("first line\nsecond line\n".length(), highlightedStart(view));

        events.clear();
        // Text with no timestamps finishes with false and leaves the view empty.
        view.setLyricText("no timed lines here");
        awaitParse(events);
        assertEquals("[start, finished false]", events.toString());
        assertEquals("", view.textView.getText().toString());
        // An empty string gives false, while the valid LRC above gave true.
        assertFalse(view.setLyricText(""));
    }
}
