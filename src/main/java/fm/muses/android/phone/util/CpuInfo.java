/*
 * Detects CPU features by running cat on /proc/cpuinfo and searching its text. isNeonSupported is
 * true only when "neon" appears, and hasVfpSupport only when "vfp" appears; both matches are
 * case-sensitive. Failing to start or read the process gives false.
 */
package fm.muses.android.phone.util;

import java.io.IOException;
import java.io.InputStream;

public class CpuInfo {
    /*
     * 检测手机是否支持CPU Neon指令集 支持则返回true，否则返回false
     */
	public static boolean isNeonSupported() {
		boolean ret = false;
        String content = "";
        try {
            // The file is read through an external cat process, and its output is collected 1 KB
            // at a time.
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            while (in.read(re) != -1) {
                content = content + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            return ret;
        }

        //如果包含neon
        if (content.contains("neon")) {
            return true;
        }else if (content.contains("ARMv7")) {
        	// An ARMv7 CPU without "neon" and any other content both give false.
        	return false;
        } else {
            return false;
        }
	}

    /*
    * 检测手机是否支持CPU vfp 支持则返回true，否则返回false
    */
    public static boolean hasVfpSupport() {
        try {
            String content = "";
            try {
                String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
                ProcessBuilder cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                InputStream in = process.getInputStream();
                byte[] re = new byte[1024];
                while (in.read(re) != -1) {
                	System.out.println(new String(re));
                    content += new String(re);
                }
                in.close();
            } catch (IOException ex) {
            }

            // After an IOException, content holds whatever was read so far, possibly nothing, and
            // the search simply finds no match.
            if (content.contains("vfp")) {
                // found vfp support!
                return true;
            }

        } catch (Exception e) {}
        // Any other exception is swallowed and also gives false.
        return false;
    }
}
