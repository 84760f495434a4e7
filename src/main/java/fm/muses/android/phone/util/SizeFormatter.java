/*
 * Turns byte counts into text: formatSize picks a unit from B up to PB, while formatUsage and
 * formatMegabytes always print megabytes with two decimals.
 */
package fm.muses.android.phone.util;

public class SizeFormatter {
	public static int bytesToKb(final int bytes) {
		// Integer division truncates, so 1500 gives 1.
		return bytes / 1024;
	}

	public static String formatSize(long bytes) {
		return formatBytes(bytes, false);
	}

	public static String formatUsage(long used, long total) {
		return String.format("%.2fM/%.2fM", used / (1024.0f * 1024), total
				/ (1024.0f * 1024));
	}

	/**
	 * shortFormat selects the shorter formats. formatSize always passes false.
	 */
	private static String formatBytes(long bytes, final boolean shortFormat) {
		String unit = "B";

		float value = (float) bytes;

		// Each step divides by 1024 while the value exceeds 900, so 1000 bytes becomes 0.98KB and
		// 500 bytes stays 500B.
		if (value > 900) {
			unit = "KB";
			value /= 1024;
		}
		if (value > 900) {
			unit = "MB";
			value /= 1024;
		}
		if (value > 900) {
			unit = "GB";
			value /= 1024;
		}
		if (value > 900) {
			unit = "TB";
			value /= 1024;
		}
		if (value > 900) {
			unit = "PB";
			value /= 1024;
		}

		String formatString;

		if (value < 1) {
			formatString = "%.2f";
		} else if (value < 10) {
			if (shortFormat) {
				formatString = "%.1f";
			} else {
				formatString = "%.2f";
			}
		} else if (value < 100) {
			if (shortFormat) {
				formatString = "%.0f";
			} else {
				formatString = "%.2f";
			}
		} else {
			// With shortFormat false, values below 100 get two decimals and larger values none, so
			// 512.0 gives "512".
			formatString = "%.0f";
		}

		return String.format(formatString, value) + unit;
	}

	public static String formatMegabytes(long bytes) {
		return String.format("%.2fM", bytes / (1024.0f * 1024));
	}
}
