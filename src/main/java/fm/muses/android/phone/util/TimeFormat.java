/*
 * Formats millisecond timestamps with SimpleDateFormat in the default time zone and locale, as a
 * time of day or a calendar date.
 */
package fm.muses.android.phone.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
	
	private static final String TAG = TimeFormat.class.getSimpleName();
	
	/**
	 * Formats a timestamp as HH:mm.
	 */
	public static String formatTime(long time){
		Date date = new Date(time); 
		// A new formatter on each call means threads share no SimpleDateFormat state.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date); 
	}
	
	/**
	 * Formats a timestamp as yyyy-MM-dd.
	 */
	public static String formatDate(long time){ 
		Date date = new Date(time); 
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		return df.format(date); 
	}
	
}
