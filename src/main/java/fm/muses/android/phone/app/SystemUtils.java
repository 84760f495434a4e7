/*
 * Static helpers over Android system services: package labels and versions, share and store
 * intents, device and OS identity, network state, foreground and lock state, vibration and screen
 * size. Most lookups catch their failures and return "", 0 or null instead of throwing. Share and
 * store launches swallow a missing handler.
 */
package fm.muses.android.phone.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getAppLabel(final Context c) {
        // Returns the label of this app's own package.
        return getAppLabelForPackage(c, c.getPackageName());
    }

    public static String getAppLabelForPackage(final Context c, final String packageName) {
        final PackageManager packageManager = c.getPackageManager();
        try {
            // An unknown package returns "". The finally block calls System.gc on every path,
            // including the return.
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (String) info.loadLabel(packageManager);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        return "";
    }

    /**
     * Null music gives null. A null artist or title becomes "" through truncate, and
     * Integer.MAX_VALUE means no text is shortened.
     */
    public static String buildShareUrl(final Music music) {
        String artist = null;
        if (music == null) {
            return null;
        } else {
            artist = truncate(music.getArtistName(), Integer.MAX_VALUE);
        }

        String title = truncate(music.getTitle(), Integer.MAX_VALUE);

        String strArtist = artist;
        try {
            // URLEncoder uses form encoding. Example: artist "Abba Band" becomes "Abba+Band".
            // UTF-8 is always available, so the catch does not run in practice; if it did, the
            // text would stay unencoded.
            strArtist = URLEncoder.encode(artist, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String strTitle = title;
        try {
            strTitle = URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is a URL path of encoded artist, encoded title and the song key, in that
        // order.
        return String.format("http://m.songshare.example/%s/%s/%s", strArtist, strTitle, music.getSongKey());
    }

    /**
     * Keeps at most maxLength leading characters, and null gives "". For example, truncate("Abba", 1)
     * returns "A".
     */
    private static String truncate(final String text, final int maxLength) {
        if (text == null) return "";
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        }
        return text;
    }

    public static void vibrate(final Context context, final long time) {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The time is in milliseconds.
        vibrator.vibrate(time);
    }

    public static void shareText(final Context context, final String subject, final String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // NEW_TASK lets a non-activity context start the chooser target. With no handler, nothing
        // happens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
        }
    }

    public static void openMarketPage(final Context c) {
        // Opens this package's store page. With no store app, the error is only printed.
        final String format = String.format("market://details?id=%s", c.getPackageName());
        final Uri uri = Uri.parse(format);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCodeOf(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName,  0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (final NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int getVersionCode(final Context context) {
        return getVersionCodeOf(context, context.getPackageName());
    }

    public static String getVersionName(final Context c) {
        final PackageManager pm = c.getPackageManager();
        final String packageName = c.getPackageName();
        try {
            // Returns "" when the lookup fails. System.gc runs in finally either way.
            return pm.getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {}
        finally {
            System.gc();
        }
        return "";
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the first non-loopback address, IPv4 or IPv6, in interface enumeration order. It
     * returns "" when there is none or on a SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                final NetworkInterface ni = nis.nextElement();
                final Enumeration<InetAddress> ips = ni.getInetAddresses();
                while (ips.hasMoreElements()) {
                    final InetAddress ia = ips.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        return ia.getHostAddress().toString();
                    }
                }
            }
        } catch (final SocketException e) {
            Logger.error("ifo", e.toString());
        }

        return "";
    }

    public static void vibrateBriefly(final Context c) {
        // Vibrates for 800 ms.
        vibrate(c, 800);
    }

    public static String getDeviceId(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            // From API 29 the id is refused even with the permission.
            return null;
        }
    }

    /**
     * The id that the app hashes for a device: the telephony id when readable, else a UUID kept in
     * preferences. Never null.
     */
    public static String getDeviceId2(final Context context) {
        return com.talsalin.util.DeviceInfo.getDeviceId(context);
    }

    public static String getNetworkTypeName(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns null when there is no active network.
        return info != null ? info.getTypeName() : null;
    }

    public static int getNetworkType(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network this returns 0, the same value as
        // ConnectivityManager.TYPE_MOBILE.
        return info != null ? info.getType() : 0;
    }

    public static boolean isAppInForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is fetched. The result is true when that task's top activity
        // belongs to this package, and an empty list gives false.
        final List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo.size() == 0) {
            return false;
        }
        if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isScreenLocked(final Context context){
        final KeyguardManager km= (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input.
        return km.inKeyguardRestrictedInputMode();
    }

    public static int[] getScreenSize(final Context c) {
        final WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Returns width then height in pixels for the default display, in its current orientation.
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

}
