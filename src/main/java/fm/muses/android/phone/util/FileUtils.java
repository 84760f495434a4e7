/*
 * Reads a whole file into a string one character at a time, by default decoding it as GB2312.
 */
package fm.muses.android.phone.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件操作
 */
public class FileUtils {

	public static String readText(File file) {
		return readTextWithCharset(file, "GB2312");
	}

	public static String readTextWithCharset(File file, String charset) {
		StringBuffer strSb = new StringBuffer();
		InputStreamReader inStrR;
		try {
			InputStream in = new FileInputStream(file);
			inStrR = new InputStreamReader(in, charset);
			BufferedReader br = new BufferedReader(inStrR);
			int ch;
			while ((ch = br.read()) > -1) {
				strSb.append((char) ch);
			}
			br.close();
			return strSb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
