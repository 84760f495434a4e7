/*
 * Signs data by deriving two DES keys from an MD5 hex digest that includes the tick, encrypting
 * with the first key and then the second, and Base64-encoding the output. Each key's bytes also
 * serve as its CBC IV. Any cipher failure inside the helpers becomes a null result.
 */
package fm.muses.android.phone.sdk.crypto;

import android.text.TextUtils;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherUtil {
	private static final String CIPHER_ALGORITHM = "DES/CBC/PKCS7Padding";
	private static final String KEY_ALGORITHM = "DES";

	/**
	 * Derives two DES keys from the MD5 hex of the tick, encrypts the data with
	 * both in turn and returns the result Base64-encoded.
	 */
	public static String sign(String data, String tick) {
		if(TextUtils.isEmpty(data)) {
			return null;
		}
		// The hex digest is 32 ASCII characters, so characters 0–7 and 8–15 become the two 8-byte
		// keys, and a different tick changes both.
		byte[] signKey = md5Hex("pub=SIGN_SECRET_PLACEHOLDER,tick=" + tick + ",name=Stable").getBytes();
		if (signKey != null && signKey.length >= 8) {
			byte[] key1 = new byte[8];
			byte[] key2 = new byte[8];
			System.arraycopy(signKey, 0, key1, 0, 8);
			System.arraycopy(signKey, 8, key2, 0, 8);
			return Base64Encoder.encodeBase64(desEncryptWithKey(key2, desEncryptWithKey(key1, data.getBytes())));
		}
		return null;
	}

	public static final String md5Hex(String data) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			byte[] bytes = data.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] hashBytes = md.digest();
			int j = hashBytes.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = hashBytes[i];
				// The byte is sign-extended to int, but the shift and the 0xf mask still isolate
				// its high nibble, so 0xA3 becomes "a3".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] desEncrypt(Key key, IvParameterSpec iv, byte[] data) {
		try {
			return doCipher(Cipher.getInstance(CIPHER_ALGORITHM), key, iv, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] doCipher(Cipher cipher, Key key, IvParameterSpec ivSpec, byte[] data) {
		if (cipher == null || key == null) {
			throw new IllegalArgumentException("cipher or key can not be null.");
		}
		if (data == null) {
			return null;
		}
		try {
			// This only encrypts. PKCS padding rounds the output up to the next multiple of 8
			// bytes, so 5 bytes in gives 8 out and 8 gives 16. Exceptions are swallowed and yield
			// null.
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] desEncryptWithKey(byte[] desKeyData, byte[] data) {
		try {
			// DESKeySpec reads the first 8 bytes of desKeyData, and the same array is passed as
			// the IV.
			DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
			Key desKey = SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(desKeySpec);
			return desEncrypt(desKey, new IvParameterSpec(desKeyData), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
