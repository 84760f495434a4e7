/*
 * Picks the storage directory and state, switching to Environment's hidden phone-storage methods,
 * found by reflection, when external storage reports "removed". The static initializer looks up
 * both methods once, and REFLECTION_AVAILABLE is true only if both lookups succeed. Without them,
 * external storage is always used.
 */
package fm.muses.android.phone.util;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

public class StorageHelper {
	
	private static final boolean REFLECTION_AVAILABLE;
	
	private static Method phoneStorageDirectoryMethod;
	private static Method phoneStorageStateMethod;
	
	static {
		// Both lookups must succeed; if the second fails, the first Method stays assigned but the
		// flag is false, so neither is invoked.
		boolean available = false;
		try {
			phoneStorageDirectoryMethod = 
					Environment.class.getDeclaredMethod("getPhoneStorageDirectory");
			phoneStorageDirectoryMethod.setAccessible(true);
			phoneStorageStateMethod = 
					Environment.class.getDeclaredMethod("getPhoneStorageState");
			phoneStorageStateMethod.setAccessible(true);
			available = true;
		} catch (Exception e) {
			available = false;
		}
		REFLECTION_AVAILABLE = available;
	}
	
	public static File getStorageDirectory() {
		// falls back to the hidden phone storage when external storage is removed
		if (REFLECTION_AVAILABLE) {
			// Only the "removed" state triggers the fallback; other states, such as unmounted,
			// still return the external directory.
			if ("removed".equals(queryExternalStorageState())) {
				return invokePhoneStorageDirectory();
			} else {
				return Environment.getExternalStorageDirectory();
			}
		} else {
			return Environment.getExternalStorageDirectory();
		}
	}
	
	public static String getStorageState() {
		// falls back to the hidden phone storage when external storage is removed
		if (REFLECTION_AVAILABLE) {
			if ("removed".equals(queryExternalStorageState())) {
				return invokePhoneStorageState();
			} else {
				return Environment.getExternalStorageState();
			}
		} else {
			return Environment.getExternalStorageState();
		}
	}
	
	public static boolean isMounted() {
		// The literal "mounted" matches Environment.MEDIA_MOUNTED, so the check also applies to
		// the phone-storage state.
		return "mounted".equals(getStorageState());
	}
	
	private static String queryExternalStorageState() {
		return Environment.getExternalStorageState();
	}
	
	private static String invokePhoneStorageState() {
		try {
			if (REFLECTION_AVAILABLE) {
				return (String)phoneStorageStateMethod.invoke(null);
			}
		} catch (Exception e) {}
		// A failed invoke is reported as "removed", which makes isMounted return false.
		return "removed";
	}
	
	private static File invokePhoneStorageDirectory() {
		try {
			if (REFLECTION_AVAILABLE) {
				return (File)phoneStorageDirectoryMethod.invoke(null);
			}
		} catch (Exception e) {}
		// Returns null on failure, so getStorageDirectory can return null when external storage is
		// removed.
		return null;
	}

}
