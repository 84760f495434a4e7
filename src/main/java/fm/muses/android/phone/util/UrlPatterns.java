package fm.muses.android.phone.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class UrlPatterns {
	/**
	 * A web address, with or without a scheme.
	 */
	public static final Pattern URL = Patterns.WEB_URL;
}
