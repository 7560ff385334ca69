/*
 * Reads a string from the application's manifest meta-data and falls back to a default whenever it
 * can't.
 */
package com.rentetor.wxutil.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FindDataUtil {
    /**
     * The application's meta-data string for key, defValue when it has none.
     */
    public static String getMetaDataStringApplication(String key, String defValue, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application tag declares no meta-data at all.
            if (info.metaData != null) {
                // Bundle.getString(key, defValue) also gives defValue when the key is absent or
                // its value is not a string, such as a numeric meta-data value.
                return info.metaData.getString(key, defValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logs the failure and falls through to defValue.
            e.printStackTrace();
        }
        return defValue;
    }
}
