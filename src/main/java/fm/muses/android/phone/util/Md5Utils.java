/*
 * Produces the lowercase hex MD5 of a string's UTF-8 bytes by chaining md5Digest and toHex.
 */
package fm.muses.android.phone.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String md5String(final String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}

		try {
			// toHex emits uppercase pairs, which are lowered here; empty input returns "" before
			// hashing, and an encoding failure returns null.
			return toHex(md5Digest(s.getBytes("UTF-8"))).toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String toHex(final byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return "";
		}

		final StringBuilder sb = new StringBuilder();
		final int len = bytes.length;

		for (int i = 0; i < len; i++) {
			// %02X prints a byte unsigned with two digits, so (byte) -1 gives "FF" and 10 gives
			// "0A".
			sb.append(String.format("%02X", bytes[i]));
		}

		return sb.toString();
	}

	public static byte[] md5Digest(final byte[] source) {
		byte[] digest = null;
		// Null or empty input, or a missing MD5 provider, yields null.
		if (source == null || source.length == 0) {
			return digest;
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.reset();
			md.update(source);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return digest;
	}
}
