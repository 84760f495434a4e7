/*
 * Holds the process-wide UserConfig and user agent for the tracker. getOrCreateUserConfig loads
 * the config lazily, first from a stored JSON string and then from manifest meta-data. The result
 * is cached in a static field that getUserConfig reads and setUserConfig replaces.
 */
package com.talsalin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talsalin.util.Logger;

public class SdkConfigs {
    public static final String TAG = SdkConfigs.class.getSimpleName();
    static {
        Logger.setEnabled(false);
        Logger.setFilterEnabled(false);
        Logger.addTag("PSHttpClient");
    }

    private static UserConfig userConfig = null;
    private static String userAgent = null;

    /**
     * Throws IllegalArgumentException until a config has been set or loaded.
     */
    public static UserConfig getUserConfig() {
        if (userConfig == null) {
            throw new IllegalArgumentException("must set UserConfig first.");
        }

        return userConfig;
    }

    /**
     * Manifest values are used only when the stored JSON does not parse into a config. Returns
     * null only if both sources fail.
     */
    public static UserConfig getOrCreateUserConfig(Context context) {
        if (userConfig == null) {
            String jsonConfig = UserRequestStore.getUserRequestInfo(context);
            userConfig = UserConfig.fromJson(jsonConfig);
        }

        if (userConfig == null) {
            //配置读取
            userConfig = loadUserConfigFromManifest(context);
        }

        return userConfig;
    }

    public static void setUserConfig(UserConfig config) {
        // A null argument leaves the current config in place.
        if (config != null) {
            SdkConfigs.userConfig = config;
        }
    }

    private static UserConfig loadUserConfigFromManifest(Context context) {
        UserConfig config = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data yields a null app id and channel, which replace the defaults in
            // UserConfig.
            String appId = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("TALSALIN_APPID");
            String channel = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("TALSALIN_CHANNEL");

            config = new UserConfig();
            config.setAppId(appId);
            config.setChannel(channel);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Returns null unless the field has been assigned.
     */
    public static String getUserAgent() {
        return userAgent;
    }
}
