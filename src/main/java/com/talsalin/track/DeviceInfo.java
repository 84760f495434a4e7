/*
 * Snapshot of device and app properties, taken once at construction and serialized by toJson as
 * the header of each upload batch. The constructor reads most values through the util DeviceInfo
 * and AppInfo helpers. It takes the app id and channel from SdkConfigs.getOrCreateUserConfig,
 * which also loads and caches the shared config for the rest of the tracker. With a null context,
 * only the constants, OS version, model and zero coordinates are filled.
 */
package com.talsalin.track;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.talsalin.SdkConfigs;
import com.talsalin.UserConfig;
import com.talsalin.util.AppInfo;
import com.talsalin.util.Logger;
import com.talsalin.util.Md5;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {
  /** 应用id  */
    private String appId;
  /** 渠道       */
    private String channel;
  /** 国家代码   */
    private String countryCode;
  /** CPU 信息 */
    private String cpuAbi;
  /** 设备ID   */
    private String deviceId;
  /** 语言       */
    private String language;
  /** 纬度     */
    private double latitude;
  /** 经度     */
    private double longitude;
  /** 设备型号   */
    private String model;
  /** 运营商     */
    private String networkOperator;

    /**
     * Numeric code from the util helper, sent as a string.
     */
    private int networkType;
  /** 操作系统   */
    private String osName;
  /** 操作系统版本 */
    private String osVersion;
  /** 包名       */
    private String packageName;
  /** App版本Name */
    private String appVersionName;
 /** App版本VersionCode */
    private int appVersionCode;

    /**
     * Screen size string from getScreenSize(context, true).
     */
    private String resolution;
  /** sdk版本   */
    private String sdkVersion;
  /** 安装ID   */
    private String installId;

    /**
     * Short JSON field names, one per field, used by toJson; renaming one changes the upload
     * format.
     */
    static final String KEY_APPID = "app_id";

    static final String KEY_CHANNEL = "chn";

    static final String KEY_COUNTRY_CODE = "cc";

    static final String KEY_CPUABI = "cpu";

    static final String KEY_DEVICEID = "did";

    static final String KEY_LANGUAGE = "lang";

    static final String KEY_LATITUDE = "lat";

    static final String KEY_LONGITUDE = "lon";

    static final String KEY_MODEL = "model";

    static final String KEY_NETWORKOPERATOR = "no";

    static final String KEY_NETWORKTYPE = "nt";

    static final String KEY_OSNAME = "os";

    static final String KEY_OSVERSION = "osv";

    static final String KEY_PACKAGENAME = "pn";

    static final String KEY_APPVERSIONNAME = "appvn";

    static final String KEY_APPVERSIONCODE = "appvc";

    static final String KEY_SDKVERSION = "sdkv";

    static final String KEY_RESOLUTION = "res";

    static final String KEY_INSTALLID = "isu";

    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * 收集设备与应用信息
     *
     * @param context
     */
    public DeviceInfo(Context context) {
        // These values are set before the context check, so they are present even when the context
        // is null.
        this.sdkVersion = "1.1";
        this.osName = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        this.model = Build.MODEL;
        this.latitude = 0;
        this.longitude = 0;

        if (null != context) {
            // 初始化安装号
            this.installId = Md5.md5(com.talsalin.util.DeviceInfo.getAndroidId(context));
            this.networkType = com.talsalin.util.DeviceInfo.getNetworkType(context);
            this.networkOperator = com.talsalin.util.DeviceInfo.getNetworkOperator(context);
            this.countryCode = com.talsalin.util.DeviceInfo.getCountryCode(context);
            this.language = com.talsalin.util.DeviceInfo.getLanguage(context);
            // The "pn" value comes from AppInfo.getChannel.
            this.packageName = AppInfo.getChannel(context);
            this.appVersionName = AppInfo.getVersionName(context);
            this.appVersionCode = AppInfo.getVersionCode(context);
            // The coordinates stay 0 when no last known location is returned.
            Location location = com.talsalin.util.DeviceInfo.findLastLocation(context);
            if (null != location) {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
            }
            this.resolution = com.talsalin.util.DeviceInfo.getScreenSize(context, true);

            this.deviceId = com.talsalin.util.DeviceInfo.getDeviceId(context);
            this.cpuAbi = com.talsalin.util.DeviceInfo.getCpuInfo();

            // The first call in the process loads and caches the shared config. A null result
            // leaves the app id and channel null.
            UserConfig config = SdkConfigs.getOrCreateUserConfig(context);
            if (config != null) {
                this.appId = config.getAppId();
                this.channel = config.getChannel();
            }

            Logger.logDebug(TAG, "app id : " + appId);
            Logger.logDebug(TAG, "channel : " + channel);
        }

    }

    /**
     * Numbers are written as strings, e.g. a latitude of 0 becomes "0.0". A null field is left
     * out, since JSONObject.put with a null value removes the key.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        Logger.logDebug(TAG, "[asJsonObject] version" + appVersionName);
        try {
            json.put(KEY_INSTALLID, installId);
            json.put(KEY_APPID, appId);
            json.put(KEY_CHANNEL, channel);
            json.put(KEY_COUNTRY_CODE, countryCode);
            json.put(KEY_CPUABI, cpuAbi);
            json.put(KEY_DEVICEID, deviceId);
            json.put(KEY_LANGUAGE, language);
            json.put(KEY_LATITUDE, String.valueOf(latitude));
            json.put(KEY_LONGITUDE, String.valueOf(longitude));
            json.put(KEY_MODEL, model);
            json.put(KEY_NETWORKOPERATOR, networkOperator);
            json.put(KEY_NETWORKTYPE, String.valueOf(networkType));
            json.put(KEY_OSNAME, osName);
            json.put(KEY_OSVERSION, osVersion);
            json.put(KEY_PACKAGENAME, packageName);
            json.put(KEY_APPVERSIONNAME, appVersionName);
            json.put(KEY_APPVERSIONCODE, String.valueOf(appVersionCode));
            json.put(KEY_SDKVERSION, sdkVersion);
            json.put(KEY_RESOLUTION, resolution);
        } catch (JSONException je) {
            Logger.logDebug(TAG, "[asJsonObject] error");
            // Rethrown unchecked, so callers need no catch and a failure propagates instead of
            // yielding a partial header.
            throw new RuntimeException(je);
        }
        return json;
    }
}
