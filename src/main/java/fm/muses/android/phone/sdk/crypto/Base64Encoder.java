/*
 * Encodes bytes, or a string's UTF-8 bytes, as standard padded Base64. Separately, a static
 * initializer builds a DES key from KEY_BYTES when the class loads.
 */
package fm.muses.android.phone.sdk.crypto;

import android.text.TextUtils;

import fm.muses.android.phone.util.ByteUtils;
import fm.muses.android.phone.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Base64Encoder {
	private static final String BASE64CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
	// DES key material: placeholder value, supply the real key
	private static final byte[] KEY_BYTES = ByteUtils.longToBytes(0L);

	private static Key desKey;

	static {
		// On failure the error is only logged and desKey stays null.
		try {
			DESKeySpec desKeySpec = new DESKeySpec(KEY_BYTES);
			desKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
		} catch (Exception e) {
			Logger.error("SecurityUtil", "Init key error:" + e.toString());
		}
	}

	/**
	 * 对字符串进行base64处理。
	 */
	public static String encodeString(String string) {
		// Null or empty input is returned unchanged. Otherwise UTF-8 is used, with the platform
		// charset as the fallback.
		String result = string;
		if (!TextUtils.isEmpty(string)) {
			try {
				result = encodeBase64(string.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				result = encodeBase64(string.getBytes());
			}
		}
		return result;
	}


	/**
	 * 对字节数组进行base64编码操作。
	 */
	public static String encodeBase64(byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null.");
		}
		String result;
		if (data.length == 0) {
			result = "";
		} else {
			StringBuilder builder = new StringBuilder();
			int[] base64 = new int[4];
			// size rounds the length down to a multiple of 3. For example, 5 bytes gives 3, so
			// only whole groups pass through this loop and the remainder goes to the switch.
			for (int pos = 0, size = data.length - data.length % 3; pos < size; pos += 3) {
				int value = 0;
				for (int i = 0; i < 3; i++) {
					value <<= 8;
					// The 0xff mask keeps a negative byte from sign-extending into the upper bits
					// of value.
					value |= (data[pos + i] & 0xff);
				}
				// For "Man", value is 0x4D616E, and its 6-bit groups taken from the low end are
				// 46, 5, 22, 19. The reversed loop below appends them as "TWFu".
				for (int i = 0; i < 4; i++) {
					base64[i] = (value & 0x3f);
					value >>= 6;
				}
				for (int i = 3; i >= 0; i--) {
					builder.append(BASE64CHARS.charAt(base64[i]));
				}
			}
			// The spare low bits of the last character are zero. For example, a final byte 0x61 in
			// case 2 gives (0x61 & 0x0f) << 2 = 4, the letter E.
			switch (data.length % 3) {
			case 1:
				builder.append(BASE64CHARS.charAt(ByteUtils.unsignedShiftRight(data[data.length - 1], 2)));
				builder.append(BASE64CHARS.charAt((data[data.length - 1] & 0x3) << 4));
				builder.append("==");
				break;
			case 2:
				builder.append(BASE64CHARS.charAt(ByteUtils.unsignedShiftRight(data[data.length - 1 - 1], 2)));
				builder.append(BASE64CHARS.charAt((data[data.length - 1 - 1] & 0x03) << 4 | ByteUtils.unsignedShiftRight(data[data.length - 1], 4)));
				builder.append(BASE64CHARS.charAt((data[data.length - 1] & 0x0f) << 2));
				builder.append('=');
				break;
			}
			result = builder.toString();
		}
		return result;
	}

	
}
