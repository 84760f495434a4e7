/*
 * Sends each complete line from the buffered print stream to Logger with a fixed priority and tag;
 * a null tag is rejected.
 */
package fm.muses.android.phone.util;

class TagPrintStream extends LineBufferedPrintStream {
	private final int priority;
	private final String tag;

	public TagPrintStream(final int priority, final String tag) {
		super();

		if (tag == null) {
			throw new NullPointerException("tag");
		}

		this.priority = priority;
		this.tag = tag;
	}

	@Override
	protected void emitLine(final String line) {
		Logger.logWithTag(priority, tag, line);
	}
}
