/*
 * Print stream that collects text in a StringBuilder and hands each complete line, without its
 * newline, to the subclass's emitLine. String, object, char-array, formatted and appended text
 * trigger flushLines(false), which emits finished lines and keeps the unfinished tail; println and
 * flush call flushLines(true), which also emits the tail and clears the buffer. Numbers and
 * booleans passed to print are only appended, and they appear once a later call flushes. Buffer
 * access is synchronized on the stream, and byte writes are ignored.
 */
package fm.muses.android.phone.util;

import java.io.PrintStream;
import java.util.Formatter;
import java.util.Locale;

abstract class LineBufferedPrintStream extends PrintStream {
	private final StringBuilder buffer = new StringBuilder();

	/**
	 * Formats straight into the buffer, so format output goes through the same line splitting.
	 */
	private final Formatter formatter = new Formatter(buffer, null);

	protected LineBufferedPrintStream() {
		// The superclass gets a stream that throws on byte writes; the byte write overrides below
		// ignore their input instead of passing it on.
		super(new AssertingOutputStream());
	}

	private void flushLines(final boolean includePartial) {
		int start = 0;
		int end;
		final int max = buffer.length();

		while (start < max) {
			// Example: with the buffer "a\nb", false emits "a" and keeps "b", while true emits "a"
			// and then "b" and empties the buffer.
			if ((end = buffer.indexOf("\n", start)) == -1) {
				break;
			}
			emitLine(buffer.substring(start, end));
			start = end + 1;
		}

		if (includePartial) {
			if (start < max) {
				emitLine(buffer.substring(start));
			}
			buffer.setLength(0);
		} else {
			buffer.delete(0, start);
		}
	}

	@Override
	public boolean checkError() {
		// Always false, because setError below ignores errors.
		return false;
	}

	@Override
	public void close() {
		// nothing.
	}

	protected abstract void emitLine(String line);

	@Override
	public synchronized void flush() {
		flushLines(true);
	}

	@Override
	public PrintStream format(final String format, final Object... args) {
		return format(Locale.getDefault(), format, args);
	}

	@Override
	public synchronized PrintStream format(final Locale l,
			final String format, final Object... args) {
		if (format == null) {
			// A null format is rejected before anything reaches the buffer.
			throw new NullPointerException("format");
		}

		formatter.format(l, format, args);
		flushLines(false);

		return this;
	}

	@Override
	public synchronized void print(final char c) {
		buffer.append(c);
		// Only a newline char triggers a flush; other chars wait in the buffer.
		if (c == '\n') {
			flushLines(false);
		}
	}

	@Override
	public synchronized void print(final double d) {
		buffer.append(d);
	}

	@Override
	public synchronized void print(final float f) {
		buffer.append(f);
	}

	@Override
	public synchronized void print(final int i) {
		buffer.append(i);
	}

	@Override
	public synchronized void print(final long l) {
		buffer.append(l);
	}

	@Override
	public synchronized void print(final Object obj) {
		buffer.append(obj);
		flushLines(false);
	}

	@Override
	public synchronized void print(final String s) {
		buffer.append(s);
		flushLines(false);
	}

	@Override
	public synchronized void print(final boolean b) {
		buffer.append(b);
	}

	@Override
	public synchronized void print(final char[] s) {
		buffer.append(s);
		flushLines(false);
	}

	@Override
	public PrintStream printf(final String format, final Object... args) {
		return format(format, args);
	}

	@Override
	public PrintStream printf(final Locale l, final String format,
			final Object... args) {
		return format(l, format, args);
	}

	@Override
	protected void setError() {
		// Ignore.
	}

	@Override
	public synchronized void println() {
		// With an empty buffer nothing is emitted, so a bare println produces no blank line.
		flushLines(true);
	}

	@Override
	public synchronized void println(final char c) {
		buffer.append(c);
		flushLines(true);
	}

	@Override
	public synchronized void println(final double d) {
		buffer.append(d);
		flushLines(true);
	}

	@Override
	public synchronized void println(final float f) {
		buffer.append(f);
		flushLines(true);
	}

	@Override
	public synchronized void println(final int i) {
		buffer.append(i);
		flushLines(true);
	}

	@Override
	public synchronized void println(final long l) {
		buffer.append(l);
		flushLines(true);
	}

	@Override
	public synchronized void println(final Object obj) {
		buffer.append(obj);
		flushLines(true);
	}

	@Override
	public synchronized void println(final String s) {
		// With nothing buffered, the string is split and emitted directly without copying. An
		// empty string emits nothing, and null is buffered as "null".
		if (buffer.length() == 0 && s != null) {
			int start = 0;
			int end = 0;
			final int max = s.length();

			// Example: "a\nb" emits "a" and "b", while "a\n" emits only "a", because no text
			// follows the last newline.
			while (start < max) {
				if ((end = s.indexOf('\n', start)) == -1) {
					break;
				}
				emitLine(s.substring(start, end));
				start = end + 1;
			}
			if (start < max) {
				emitLine(s.substring(start));
			}
		} else {
			buffer.append(s);
			flushLines(true);
		}
	}

	@Override
	public synchronized void println(final boolean b) {
		buffer.append(b);
		flushLines(true);
	}

	@Override
	public synchronized void println(final char[] s) {
		buffer.append(s);
		flushLines(true);
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int count) {
		// Ignore.
	}

	@Override
	public void write(final byte[] buffer) {
		// Ignore.
	}

	@Override
	public void write(final int oneByte) {
		// Ignore.
	}

	@Override
	public synchronized PrintStream append(CharSequence csq) {
		buffer.append(csq);
		flushLines(false);
		return this;
	}

	@Override
	public synchronized PrintStream append(final CharSequence csq, int start,
			int end) {
		buffer.append(csq, start, end);
		flushLines(false);
		return this;
	}

	@Override
	public synchronized PrintStream append(char c) {
		// Routed through print(char), so a newline appended here flushes the same way.
		print(c);
		return this;
	}
}
