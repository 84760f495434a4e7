/*
 * Sorts timestamps into today, yesterday or earlier by comparing them with local midnights
 * computed once at construction, and returns the matching localized label.
 */
package fm.muses.android.phone.util;

import android.content.Context;

import fm.muses.android.phone.R;

import java.util.Calendar;

public class DateBuckets {
	private long[] bucketStarts = new long[3];
	private String[] bucketLabels = new String[3];
	
	public DateBuckets(Context context) {
		Calendar calendar = Calendar.getInstance();

		truncateToDay(calendar);

		bucketStarts[0] = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_YEAR, -1 );
		
		bucketStarts[1] = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_YEAR, -2 );
		
		bucketStarts[2] = calendar.getTimeInMillis();

		bucketLabels[0] = context.getString(R.string.today);
		bucketLabels[1] = context.getString(R.string.yesterday);
		bucketLabels[2] = context.getString(R.string.earlier);
	}
	
	private void truncateToDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	public int indexOfTimestamp(long timestamp) {
		// Comparisons are strict, so a timestamp exactly at today's midnight falls into bucket 1
		// and one exactly at yesterday's midnight into bucket 2; the starts are fixed when the
		// object is built.
		for (int i = 0; i < 2; i++) {
			if (timestamp > bucketStarts[i])
				return i;
		}

		return 2;
	}
	
	public String labelAt(int index) {
		if (index < 0 || index >= bucketLabels.length) {
			// Out-of-range indexes give an empty label.
			return "";
		}
		
		return bucketLabels[index];
	}
}
