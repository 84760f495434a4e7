/*
 * Signs a parameter list in place. It appends a millisecond timestamp and a signature type, sorts
 * every pair by name, computes an HMAC over their URL-encoded form and appends the hex digest as
 * _signature.
 */
package fm.muses.android.core;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import fm.muses.android.phone.util.Logger;

public final class RequestSigner {
    /**
     * Adds _timestamp and _sigtype, sorts by name, then signs the URL-encoded list with HMAC-MD5.
     * The key is secret + "_" + timestamp. The list must be mutable and hold NameValuePairs.
     */
    public static void signRequest(final String secret, final List list) {
        // Example: with secret s and timestamp 1234, the key is built from the bytes of "s_1234".
        final String timestamp = "" + new Date().getTime();
        list.add(new BasicNameValuePair("_timestamp", timestamp));
        list.add(new BasicNameValuePair("_sigtype", "s1"));
        // Collections.sort is stable, so pairs with the same name keep their order.
        Collections.sort(list, new NameValuePairComparator());
        try {
            final byte[] bytes = (secret + "_" + timestamp).getBytes();
            final SecretKeySpec key = new SecretKeySpec(bytes, "HmacMD5");
            final Mac mac = Mac.getInstance("HmacMD5");
            mac.init(key);
            final String format = URLEncodedUtils.format(list, "utf-8");
            // getBytes with no charset uses the platform default.
            mac.update(format.getBytes());
            Logger.error("signature", format);
            final byte[] digest = mac.doFinal();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; ++i) {
                // Each digest byte becomes two lowercase hex digits, so a byte of -1 gives "ff".
                sb.append(String.format("%02x", digest[i]));
            }
            // The signature is added after signing, so it is not part of the signed string. On an
            // exception nothing is added here, while _timestamp and _sigtype stay in the list.
            list.add(new BasicNameValuePair("_signature", sb.toString()));
        }
        catch (Exception e) {
        }
    }
}
