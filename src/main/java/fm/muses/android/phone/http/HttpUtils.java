package fm.muses.android.phone.http;

import android.text.TextUtils;

import fm.muses.android.phone.util.UrlPatterns;
import fm.muses.android.phone.util.Md5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.Locale;

public class HttpUtils {
	/**
	 * Reads content from a stream. Not a good idea for large streams.
	 * 
	 * @param stream
	 *            to read.
	 * @param charset
	 *            to use. May be null or empty, in which case we use the system
	 *            default via <code>file.encoding</code>, or utf-8 if that is
	 *            not set.
	 * @return <code>String</code> from the stream.
	 * @throws IOException
	 *             if we cannot read.
	 * @throws IllegalArgumentException
	 *             if <code>stream</code> is <code>null</code>.
	 */
	public static String readStream(InputStream stream, String charset) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("stream may not be null.");
		}

		// A null or empty charset falls back to file.encoding, or "utf-8" if that property is
		// unset.
		charset = TextUtils.isEmpty(charset) ? System.getProperty("file.encoding", "utf-8") : charset;

		InputStreamReader reader = new InputStreamReader(stream, charset);
		StringWriter writer = new StringWriter();
		// The 4096-char buffer is never empty, so a read returns at least one char until end of
		// stream gives -1. The stream is left open for the caller.
		char[] buffer = new char[0x1000];
		int countNumChars;
		while ((countNumChars = reader.read(buffer)) > 0) {
			writer.write(buffer, 0, countNumChars);
		}
		return writer.toString();
	}

	/**
	 * <ol>
	 * <li>如果传入的url为null，返回一个长度为0的字符串。</li>
	 * <li>如果匹配 {@link UrlPatterns#URL}，或是带协议头的合法uri，返回 {@link Md5Utils#toHex} 的结果。</li>
	 * <li>否则原样返回。</li>
	 * </ol>
	 * 
	 * @param url
	 *            上层可以任意传入。
	 * @return 处理后的字符串。
	 */
	public static String normalizeUrl(String url) {
		// null becomes the empty string and is not hashed.
		if (url == null) {
			url = "";
		} else if (UrlPatterns.URL.matcher(url).matches()) {
			url = Md5Utils.md5String(url);
		} else {
			try {
				URI uri = URI.create(url);
				if (uri == null) {
					// 不是合法的url。
					return url;
				}

				// Strings without a scheme, such as "a/b", are returned unchanged. Any with a
				// scheme, such as "x:y", are hashed.
				if (uri.getScheme() == null) {
					// 缺少协议头。
					return url;
				}
			} catch (IllegalArgumentException e) {
				// 可能不是合法的url。
				return url;
			}

			url = Md5Utils.md5String(url);
		}
		return url;
	}

	/**
	 * 使用根 locale 格式化字符串。
	 * 
	 * @param format
	 *            格式串。
	 * @param args
	 *            参数。
	 * @return 格式化后String。
	 */
	public static String format(String format, Object... args) {
		// The root locale keeps output independent of device settings, e.g. "%.1f" with 1.5 gives
		// "1.5", never "1,5".
		return String.format(new Locale("", ""), format, args);
	}
}
