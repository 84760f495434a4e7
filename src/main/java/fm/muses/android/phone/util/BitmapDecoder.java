/*
 * Decodes an image file only when a bounds-only decode shows fewer than 800 × 480 pixels;
 * otherwise it returns null without allocating pixels.
 */
package fm.muses.android.phone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class BitmapDecoder {
	public static Bitmap decodeIfSmall(final String file) {
		if (TextUtils.isEmpty(file) || !isSmallImage(file)) {
			return null;
		}

		return BitmapFactory.decodeFile(file);
	}

	private static boolean isBelowPixelLimit(final int maxPixels,
			final String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Example: exactly 800 × 480 gives 384000, which is not below the limit, so the image is
		// rejected.
		return (options.outWidth * options.outHeight) < maxPixels;
	}

	private static boolean isSmallImage(String filePath) {
		return isBelowPixelLimit(800 * 480, filePath);
	}
}
