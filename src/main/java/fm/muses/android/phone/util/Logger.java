package fm.muses.android.phone.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

/**
 * Global log utilities.
 */
public final class Logger {
	private static final Object lock = new Object();
	private static String forcedTag;
	/**
	 * -1 is below every Log level, so nothing is filtered until setMinLevel is called.
	 */
	private static int minLevel = -1;
	/**
	 * Splits messages so that each line becomes its own log entry.
	 */
	private static final Pattern NEWLINE_PATTERN = Pattern
			.compile("\r\n|\r|\n");

	/**
	 * The stream that errors are printed to. It writes to the error log and
	 * is installed as {@link System#err} when Logger is initialized, so
	 * {@link Throwable#printStackTrace()} ends up in the log.
	 */
	public static final PrintStream redirectedErr = new TagPrintStream(
			Log.ERROR, "");

	/** The original System.err instance. */
	public static final PrintStream originalErr = System.err;

	static {
		// Static initializers run in text order, so originalErr above still holds the platform
		// stream when it is replaced here. The check avoids reinstalling the same stream.
		if (System.err != Logger.redirectedErr) {
			System.setErr(Logger.redirectedErr);
		}
	}

	/**
	 * Returns the total bytes written by Log.println, or 0 when the message is filtered out or
	 * empty.
	 */
	public static int logWithTag(final int level, final String tag,
			final String message) {
		int nb = 0;

		// Ignore these messages, early exits.
		if (level < Logger.minLevel) {
			return nb;
		}
		if (TextUtils.isEmpty(message)) {
			return nb;
		}

		final String[] lines = NEWLINE_PATTERN.split(message);

		String tagFixed;
		// When set, each line is prefixed with the original tag.
		String format = null;

		// With forcedTag set, every line is logged under it. A different non-empty tag is kept as
		// a prefix: tag "Net" and message "x" log "[Net]x".
		if (!TextUtils.isEmpty(Logger.forcedTag)) {
			if (!Logger.forcedTag.equals(tag)) {
				if (TextUtils.isEmpty(tag)
						&& !TextUtils.isEmpty(Logger.forcedTag)) {
					tagFixed = Logger.forcedTag;
				} else {
					tagFixed = Logger.forcedTag;
					format = "[%s]%s";
				}
			} else {
				tagFixed = tag;
			}
		} else {
			tagFixed = tag;
		}

		if (TextUtils.isEmpty(format)) {
			for (final String line : lines) {
				nb += Log.println(level, tagFixed, line);
			}
		} else {
			for (String line : lines) {
				// format serves only as a flag here; the prefix pattern is repeated inline.
				nb += Log.println(level, tagFixed,
						String.format("[%s]%s", tag, line));
			}
		}

		return nb;
	}

	public static int profile(final String tag, final String message) {
		return Logger.logWithTag(Log.DEBUG, tag, "PROFILE: " + message);
	}

	/**
	 * Log a DEBUG with error message and given Throwable's stacktrace.
	 */
	public static int debugWithThrowable(String tag, String message,
			Throwable e) {
		return Logger.logWithTag(Log.DEBUG, tag, message + "\n"
				+ Logger.stackTraceOf(e));
	}

	/**
	 * @see #debug(String, String)
	 */
	public static int debugFormat(final String tag, final String format,
			final Object... args) {
		// String.format throws on a bad pattern or argument mismatch before anything is logged.
		return Logger.logWithTag(Log.DEBUG, tag,
				String.format(format, (Object[]) args));
	}

	/**
	 * Print the Throwable stacktrace with a given tag and {@link Log#WARN}
	 * priority, routed through {@link #logWithTag(int, String, String)}.
	 */
	public static int warnThrowable(String tag, Throwable e) {
		String message = Logger.stackTraceOf(e);
		return Logger.logWithTag(Log.WARN, tag, message);
	}

	/**
	 * A non-null throwable yields the full printStackTrace text, including causes.
	 */
	public static String stackTraceOf(final Throwable ex) {
		if (ex == null) {
			// A null throwable yields an empty string.
			return "";
		}

		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Set the minimum log level below which messages are ignored.
	 */
	public static final void setMinLevel(final int level) {
		synchronized (Logger.lock) {
			Logger.minLevel = level;
		}
	}

	public static int verbose(final String tag, final String message) {
		return Logger.logWithTag(Log.VERBOSE, tag, message);
	}

	/**
	 * Print messages into the system log with a WARN priority, including a
	 * stringified stacktrace.
	 * 
	 * Routed through {@link #logWithTag(int, String, String)}.
	 */
	public static int warnWithThrowable(String tag, String message, Throwable e) {
		String newMessage = message + "\n" + Logger.stackTraceOf(e);
		return Logger.logWithTag(Log.WARN, tag, newMessage);
	}

	/**
	 * @see #debug(String, String)
	 */
	public static int errorFormat(final String tag, final String format,
			final Object... args) {
		return Logger.logWithTag(Log.ERROR, tag,
				String.format(format, (Object[]) args));
	}

	/**
	 * Print a given throwable stacktrace with {@link Log#ERROR} priority,
	 * routed through {@link #logWithTag(int, String, String)}.
	 */
	public static int errorThrowable(final String tag, final Throwable e) {
		return Logger.logWithTag(Log.ERROR, tag, Logger.stackTraceOf(e));
	}

	public static int debug(final String tag, final String message) {
		return Logger.logWithTag(Log.DEBUG, tag, message);
	}

	public static int info(final String tag, final String message) {
		return Logger.logWithTag(Log.INFO, tag, message);
	}

	public static int warn(final String tag, final String message) {
		return Logger.logWithTag(Log.WARN, tag, message);
	}

	public static int error(final String tag, final String message) {
		return Logger.logWithTag(Log.ERROR, tag, message);
	}
}
