/*
 * Declares a final class that has only a public no-argument constructor.
 */
package fm.muses.android.phone;

public final class PhoneUtils {

	public PhoneUtils() {
	}

}
