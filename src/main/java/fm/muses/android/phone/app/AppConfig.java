/*
 * Keeps app-wide settings in one SharedPreferences file and hands out the storage directories from
 * AppDirectories. It is a singleton: init must run before any getInstance call. Building the
 * instance also runs the first-launch setup once, which adds the launcher shortcut, starts the
 * activation report thread, resets the download config and turns push notifications on. Each
 * setter commits at once, so a value is on disk when the setter returns.
 */
package fm.muses.android.phone.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.ui.activites.MainActivity;
import fm.muses.android.phone.util.ShortcutUtils;

import java.io.File;
import java.util.UUID;

public class AppConfig {
    private static final String PREFS_FIRST_LAUNCH = "first_launch";
    /**
     * Set once by init. Until then getInstance throws.
     */
    private static AppConfig instance = null;
    private static final String PREF_DEFAULT_SHARE_TEXT = "default_share_text";
    private static final String PREF_UPDATE_SHARE_TEXT_TIME = "update_share_text_time";
    private final AppDirectories storageDirs;
    private final SharedPreferences prefs;
    final Context context;
    private final String appName;


    private AppConfig(final Context c) {
        this.context = c;
        this.appName = c.getString(R.string.app_name);
        // The preferences file is named after the app's label string, and mode 0 makes it private
        // to the app.
        this.prefs = this.context.getSharedPreferences(appName, 0);
        this.storageDirs = new AppDirectories();
        checkFirstLaunch();
    }

    private static final String PREFS_LAST_VERSION = "last_version";
    private static final String PREFS_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    private static final String PREFS_LAST_VERSION_INFO = "last_version_info";
    private static final String PUSH_NOTIFICATION_ENABLE = "push_notification_enable";
    private static final String IS_EXPERIENCE = "is_experience";

    public static AppConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("please first call init(c)");
        }
        return instance;
    }

    public static void init(final Context context) {
        // Runs on every init call, even when the instance already exists. It must come before the
        // constructor, whose first-launch check calls DownloadConfig.getInstance.
        DownloadConfig.init(context);
        if (instance == null) {
            instance = new AppConfig(context);
        }
    }

    /**
     * Builds a MAIN/LAUNCHER intent for MainActivity and adds a home-screen shortcut with the
     * app's name and icon. InitReportThread calls it on first launch.
     */
    final void addLauncherShortcut() {
        final Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), MainActivity.class.getName());
        final String appName = this.appName;
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutUtils.addShortcut (context, intent, appName, R.drawable.ic_launcher);
    }

    private void checkFirstLaunch() {
        // Only the presence of the key marks a past launch; the stored false is never read.
        // Writing it first keeps these steps from running again on a later start.
        if (!this.prefs.contains(PREFS_FIRST_LAUNCH)) {
            prefs.edit().putBoolean(PREFS_FIRST_LAUNCH, false).commit();
            new InitReportThread(this).start();
            DownloadConfig.getInstance().resetConfig();
            setPushNotificationEnabled (true);
        }
    }

    private int getLastVersion() {
        return this.prefs.getInt(PREFS_LAST_VERSION, 0);
    }

    public void setLastVersion(final int version) {
        this.prefs.edit().putInt(PREFS_LAST_VERSION, version).commit();
    }

    public void setLastCheckUpdateTime(final long time) {
        this.prefs.edit().putLong(PREFS_LAST_CHECK_UPDATE_TIME, time).commit();
    }

    public void setLastVersionInfo (final String json) {
        this.prefs.edit().putString(PREFS_LAST_VERSION_INFO, json).commit();
    }

    public void setPushNotificationEnabled (final boolean enable) {
        this.prefs.edit().putBoolean(PUSH_NOTIFICATION_ENABLE, enable).commit();
    }

    public Context getContext() {
        return this.context;
    }

    public void setUpdateShareTextTime(final long time) {
        this.prefs.edit().putLong(PREF_UPDATE_SHARE_TEXT_TIME, time).commit();
    }

    public void setDefaultShareText(final String str) {
        // Null or empty text is ignored, and the update time is left as it was. Otherwise the
        // update time becomes now.
        if (!TextUtils.isEmpty(str)) {
            this.prefs.edit().putString(PREF_DEFAULT_SHARE_TEXT, str).commit();
            this.setUpdateShareTextTime(System.currentTimeMillis());
        }
    }

    public void setExperienceMode(final boolean experience) {
        this.prefs.edit().putBoolean(IS_EXPERIENCE, experience).commit();
    }

    public String getLastVersionInfo() {
    	return this.prefs.getString(PREFS_LAST_VERSION_INFO, null);
    }

    /**
     *
     * @return true if the installed version is older than the last stored one;
     *         a newer installed version is stored and gives false
     */
    public boolean checkVersionChanged() {
        final int curr = SystemUtils.getVersionCode(this.context);
        final int last = getLastVersion();
        // Example: installed 12 and stored 10 stores 12 and returns false; installed 9 and stored
        // 10 returns true and stores nothing; equal codes return false.
        if (curr > last) {
            setLastVersion(curr);
        } else if (curr < last) {
            return true;
        }
        return false;
    }

    public long getLastCheckUpdateTime() {
        return this.prefs.getLong(PREFS_LAST_CHECK_UPDATE_TIME, 0);
    }

    public boolean shouldCheckUpdate() {
        final long check = getLastCheckUpdateTime();
        final long curr = System.currentTimeMillis() - check;
        // 3*24*60*60*1000 = 259,200,000 ms. This is within int range, so the int product does not
        // overflow. A stored time of 0, meaning never checked, always gives true.
        final long threeDayMills = 3 *24*60*60*1000;
        return curr > threeDayMills;
    }

    public boolean isPushNotificationEnabled() {
        // Defaults to false. checkFirstLaunch sets it to true on the first launch.
        return prefs.getBoolean(PUSH_NOTIFICATION_ENABLE, false);
    }

    @Deprecated
    public String getGuid() {
        // Creates a random UUID the first time and stores it under "guid". A missing or empty
        // value is replaced, so later calls return the same id.
        String guid = prefs.getString("guid", null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public boolean isDebuggable() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isExperience() {
        // Defaults to true until setExperienceMode stores a value.
        return this.prefs.getBoolean(IS_EXPERIENCE, true);
    }

    /**
     * Each call goes through AppDirectories, which creates the directory if it is missing.
     */
    public File getTempDir() {
        return this.storageDirs.getTempDir();
    }

    /**
     * Resolves to the same temp directory as getTempDir.
     */
    public File getTempDirSecondary() {
        return this.storageDirs.getTempDir();
    }
    /**
     * Also resolves to the same temp directory as getTempDir.
     */
    public File getTempDirTertiary() {
        return this.storageDirs.getTempDir();
    }

    @Deprecated
    public File getLyricDir() {
        return this.storageDirs.getLyricDir();
    }

    public File getDownloadDir() {
        return this.storageDirs.getDownloadDir();
    }

    public File getImageDir() {
        return this.storageDirs.getImageDir();
    }

    public String getDefaultShareText() {
        return this.prefs.getString(PREF_DEFAULT_SHARE_TEXT, null);
    }

    public long getUpdateShareTextTime() {
        return this.prefs.getLong(PREF_UPDATE_SHARE_TEXT_TIME, 0);
    }

}
