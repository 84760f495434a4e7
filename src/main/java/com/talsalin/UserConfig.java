/*
 * Holder for the tracker's user settings with defaults. It is built either field by field or by
 * fromJson from a stored JSON string. Its getters and setters are synchronized on the instance.
 */
package com.talsalin;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserConfig {
    private String pid = "";

    //应用id
    private String appId = "";

    //年龄
    private int age = 18;

    //性别
    private int gender = 0;

    //测试模式
    private boolean testMode = false;

    //关键词
    private String keyword = "";

    //广告类型
    private int adType = 15;

    //发布渠道
    private String channel = "ANDROID_MARKET";

    //两次系统事件检查之间的最小间隔（毫秒）
    private long minInterval = (1000 * 60);
    /**
     * 12 hours in milliseconds (43200000).
     */
    private long maxInterval = (1000 * 60 * 60 * 12);

    public UserConfig() {
    }

    /**
     * Returns null for a null or empty string, or for JSON that does not parse. Absent keys read
     * as "", 0 or false rather than the field defaults, so a missing age or ad_type becomes 0. The
     * channel and both intervals keep their defaults.
     */
    public static UserConfig fromJson(String jsonStr) {
        UserConfig userConfig = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                UserConfig parsed = new UserConfig();
                parsed.pid = jsonObject.optString("pid");
                parsed.appId = jsonObject.optString("app_id");
                parsed.keyword = jsonObject.optString("kw");
                parsed.age = jsonObject.optInt("age");
                parsed.gender = jsonObject.optInt("gender");
                parsed.adType = jsonObject.optInt("ad_type");
                parsed.testMode = jsonObject.optBoolean("test-mode");
                userConfig = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userConfig;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized void setPid(String pid) {
        this.pid = pid;
    }

    public synchronized long getMinInterval() {
        return minInterval;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }
}
