/*
 * Converts dp to pixels with the system display density; density 1.5 and 11 dp give 17.
 */
package fm.muses.android.phone.util;

import android.content.res.Resources;

public class DensityUtils {
	public static final float density = Resources.getSystem().getDisplayMetrics().density;
	
	public static int dpToPx(final int dp) {
		return (int) (dp * density + 0.5f);
	}
}
