/*
 * Reads the stored user config JSON string from its own preferences file; SdkConfigs parses it
 * into a UserConfig.
 */
package com.talsalin;

import android.content.Context;

import com.talsalin.util.PreferenceHelper;

/**
 * 读取本地保存的用户配置信息
 */
class UserRequestStore {

    public static String getUserRequestInfo(Context context) {
        return PreferenceHelper.getPreferenceValue(context, "TalsalinBoost_UserConfig", "user_request_info");
    }
}
