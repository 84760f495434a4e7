/*
 * Turns LRC-style timed lyric text into LyricLine objects sorted by start time. It also builds one
 * newline-joined plain text and gives each line its character span and end time. parse and
 * parseFile create a parser and run parseText, which reads an offset tag, splits every input line
 * into timestamp groups and text, sorts the lines, rejects an empty result and then fills in spans
 * and end times. Failure surfaces as a null return.
 */
package fm.muses.android.phone.ui.views.lyric;

import android.text.TextUtils;

import fm.muses.android.phone.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LyricParser used to parse lrc data.
 *
 */
public class LyricParser {
    /**
     * Group 1 is a run of bracketed stamps such as [00:12.50][01:03.00], and group 2 is the text
     * up to the next bracket; a stamp with no text after it produces no match.
     */
    private static final Pattern LINE_PATTERN = Pattern
            .compile("(\\[[\\d:.\\s\\[\\]]*\\])([^\\[\\]]+)");
    /**
     * Captures the minutes and the fractional seconds of each stamp found inside LINE_PATTERN's
     * group 1.
     */
    private static final Pattern TIME_PATTERN = Pattern
            .compile("\\[(\\d+):([\\d.]+)\\]");
    private static final Pattern OFFSET_PATTERN = Pattern.compile(
            "\\[offset:(\\d+)\\]", Pattern.CASE_INSENSITIVE);
    private final Vector lines;
    private String text;
    private long offset;

    private LyricParser() {
        this.offset = 0;
        this.lines = new Vector();
    }

    /**
     * Converts to milliseconds and subtracts the offset; [01:02.50] with offset 500 gives 62500 -
     * 500 = 62000.
     */
    private long parseTime(String min, String sec) {
        return (long) ((Integer.parseInt(min) * 60 + Float.parseFloat(sec)) * 1000)
                - offset;
    }

    public static LyricParser parseFile(String path) {
        LyricParser parser = null;

        if (path == null) {
            return parser;
        }

        File lyricFile = new File(path);

        if (!lyricFile.exists()) {
            return null;
        }

        String text = FileUtils.readText(lyricFile);

        parser = parse(text);

        return parser;
    }

    public static LyricParser parse(String text) {
        // Null or empty text returns null before a parser is built.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        LyricParser parser = new LyricParser();

        // Only the IOException from validate is caught, so text with no timed lines becomes a null
        // result.
        try {
            parser.parseText(text);
        } catch (IOException e) {
            e.printStackTrace();
            parser = null;
        }
        return parser;
    }

    private void validate() throws IOException {
        if (this.lines.size() <= 0) {
            throw new IOException("parse lyric text is null");
        }
    }

    private void parseText(String text) throws IOException {
        Matcher matcher = OFFSET_PATTERN.matcher(text);

        // Only the first offset tag counts, and it is read before any line is parsed so every time
        // has it subtracted.
        if (matcher.find()) {
            this.offset = Long.parseLong(matcher.group(1));
        }

        BufferedReader reader = new BufferedReader(new StringReader(text));
        String line = null;
        while ((line = reader.readLine()) != null) {
            this.parseLine(line.trim());
        }

        // Sorting must come before computeEnds, which takes each line's end time from the next
        // line's start; validate sits in between to guarantee computeEnds has at least one line to
        // index.
        this.sortLines();

        this.validate();

        this.computeEnds();
    }

    /**
     * Lays the sorted lines end to end, one per row, with each span covering the line's characters
     * but not its newline; lines "ab" and "cde" get spans 0 to 2 and 3 to 6. The last line ends at
     * Integer.MAX_VALUE, so any later time still falls inside it.
     */
    private void computeEnds() {
        StringBuilder textBuilder = new StringBuilder();

        int start = 0;
        String lineText = null;
        LyricLine currentLine = null;

        // count is the index of the last line; the loop stops before it because each pass reads
        // line i + 1.
        int count = this.lines.size() - 1;
        for (int i = 0; i < count; i++) {
            currentLine = (LyricLine) this.lines.get(i);
            lineText = currentLine.getText();

            textBuilder.append(lineText).append("\n");

            currentLine.setSpanStart(start);
            currentLine.setSpanEnd(start + lineText.length());
            start = currentLine.getSpanEnd() + 1;

            long nextStart = ((LyricLine) this.lines.get(i + 1)).getStartTime();
            currentLine.setEndTime(nextStart);
        }

        currentLine = (LyricLine) this.lines.get(count);
        lineText = currentLine.getText();

        textBuilder.append(lineText).append("\n");

        currentLine.setSpanStart(start);
        currentLine.setSpanEnd(start + lineText.length());
        currentLine.setEndTime(Integer.MAX_VALUE);

        this.text = textBuilder.toString();
    }

    private void parseLine(String line) {
        Matcher matcher = LINE_PATTERN.matcher(line);

        String times;
        String text;

        // One input line may hold several stamp-group and text pairs, and each stamp in a group
        // adds its own LyricLine with the same text, so a line stamped twice appears twice in the
        // sorted order.
        while (matcher.find()) {
            times = matcher.group(1);
            text = matcher.group(2);

            text = text.replaceAll("\n", "");

            Matcher tMatcher = TIME_PATTERN.matcher(times);

            while (tMatcher.find()) {
                String min = tMatcher.group(1);
                String sec = tMatcher.group(2);
                long time = parseTime(min, sec);
                LyricLine lineObj = new LyricLine(text, time);
                this.lines.add(lineObj);
            }
        }
    }

    private void sortLines() {
        Collections.sort(this.lines, new LineTimeComparator(this));
    }

    /**
     * Linear scan for the first line whose containsTime accepts the time; when none does, the
     * result is 0, never -1.
     */
    public int findLineIndex(long time) {
        int index = 0;

        int count = this.lines.size();
        for (int i = 0; i < count; i++) {
            LyricLine line = (LyricLine) this.lines.get(i);
            boolean match = line.containsTime(time);
            if (match) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Returns the live vector; LyricView writes pixel offsets into these same LyricLine objects.
     */
    public Vector getLines() {
        return this.lines;
    }

    public String getText() {
        return this.text;
    }
}
