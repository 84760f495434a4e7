/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex. A null or empty
 * input, or a failed encoding or digest, gives null.
 */
package com.talsalin.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

	public static String md5(String md5String) {
		// The input text is written to the debug log under the SecurityUtil tag.
		Logger.logDebug("SecurityUtil", "md5String : " + md5String);
		String result = null;
		if (!TextUtils.isEmpty(md5String)) {
			result = toHexString(md5Bytes(md5String));
		}
		
		return result;
	}
	
	/**
	 * Masking with 0xff turns the signed byte into 0..255 before formatting, so byte -16 prints as
	 * "f0". The 16-byte digest becomes 32 characters.
	 */
	private static String toHexString(byte[] bytes) { 
		  if (bytes == null) {
			  return null;
		  } else {
		    StringBuilder sb = new StringBuilder(); 
		    for(byte b : bytes) { 
		      sb.append(String.format("%02x", b&0xff)); 
		    } 
		    return sb.toString(); 
		  }
		}
	
	private static byte[]md5Bytes(String md5String) {
		byte[] bytes = null;
		try {			
			bytes = digestMd5(md5String.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	private static byte[] digestMd5(byte[] byteData) {
		byte[] bytes = null;
		if (byteData != null) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");				
				digest.update(byteData);
				bytes = digest.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bytes;
	}
}
