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
     * The key is s + "_" + timestamp. The list must be mutable and hold NameValuePairs.
     */
    public static void signRequest(final String s, final List list) {
        final String string = "" + new Date().getTime();
        list.add(new BasicNameValuePair("_timestamp", string));
        list.add(new BasicNameValuePair("_sigtype", "s1"));
        Collections.sort(list, new NameValuePairComparator());
        try {
            final byte[] bytes = (s + "_" + string).getBytes();
            final SecretKeySpec key = new SecretKeySpec(bytes, "HmacMD5");
            final Mac instance = Mac.getInstance("HmacMD5");
            instance.init(key);
            final String format = URLEncodedUtils.format(list, "utf-8");
            instance.update(format.getBytes());
            Logger.error("signature", format);
            final byte[] doFinal = instance.doFinal();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < doFinal.length; ++i) {
                sb.append(String.format("%02x", doFinal[i]));
            }
            final String s2 = sb.toString();
            // This is added after signing, so it is not part of the signed string. MD5 gives 16
            // bytes, which become 32 lowercase hex characters. If an exception occurs, the list
            // has no _signature.
            final BasicNameValuePair basicNameValuePair = new BasicNameValuePair("_signature", s2);
            list.add(basicNameValuePair);
        }
        catch (Exception e) {
        }
    }
}
