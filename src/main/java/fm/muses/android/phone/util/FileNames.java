package fm.muses.android.phone.util;

import java.util.regex.Pattern;

public class FileNames {
	/**
	 * Characters a file name may not hold: path separators, the ones FAT file systems reject and
	 * control characters.
	 */
	public static final Pattern INVALID_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]");
}
