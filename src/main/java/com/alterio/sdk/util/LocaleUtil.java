/*
 * Maps the SDK's numeric language codes to an Android locale and applies it to a context's
 * resources. It also fills the shared SDK config from two sources: a bundled package_config.json,
 * which sets the payment region switch and pid, and a qa.txt file on external storage, which
 * selects the pay server. Both lookups run on their own background threads, so their results reach
 * the config some time after the call returns. Every failure is caught and printed, leaving
 * earlier config values in place.
 */
package com.alterio.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.constants.Constant;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONObject;

public class LocaleUtil {
    /**
     * Language codes are numeric strings matched with equals in changeSdkLanguage, not Locale
     * tags.
     */
    public static final String LANGUAGE_CN = "0";
    public static final String LANGUAGE_EN = "1";
    public static final String LANGUAGE_THAI = "2";
    public static final String LANGUAGE_IND = "3";

    /**
     * 修改语言环境
     *
     * @param language
     * @param context
     */
    @SuppressLint("NewApi")
    public static void changeSdkLanguage(String language, Context context) {
        try {
            // Chinese is the fallback, so an unrecognised code such as "5" still applies a Chinese
            // locale.
            Locale mLocale = Locale.CHINESE;
            // The raw code is stored before it is matched, so an unknown code is recorded as
            // given; a null code is stored too, then throws at the first equals and is caught,
            // leaving the configuration unchanged.
            AlteRioSDK.getInstance().localeLanguage = language;
            if (language.equals(LANGUAGE_CN)) {
                mLocale = Locale.CHINESE;
            } else if (language.equals(LANGUAGE_EN)) {
                mLocale = Locale.ENGLISH;
            }  else if (language.equals(LANGUAGE_THAI)){
               mLocale = new Locale("th");
            }  else if (language.equals(LANGUAGE_IND)){
               mLocale = new Locale("in");
            }

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Configuration.setLocale exists from API 17; older devices can only assign the public
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(mLocale);
            } else {
                config.locale = mLocale;
            }
            // Only the Resources of the context passed in are updated, so strings already loaded
            // elsewhere keep the old language.
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 package_config.json 中的包名设置支付地区与 pid
     *
     * @param mContext
     */
    public static void checkPaymentConstants(final Activity mContext) {
        // Runs off the calling thread, so code that reads locationPaySwitch or the pid right after
        // this call may still see the old values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configsString = Strings.getAssetConfigs(mContext, "package_config.json");
                    int locationPaySwitch = 1;
                    // "".equals(null) is false, so a null result reaches the null test without
                    // throwing; either case falls back to switch 1 and leaves the pid unset.
                    if ("".equals(configsString) || configsString == null) {//不存在配置文件
                        AlteRioSDK.getInstance().getConfig().setLocationPaySwitch(1);
                    } else {
                        JSONObject obj = new JSONObject(configsString);
                        // org.json's getString throws when the key is absent; the catch then
                        // leaves the config unchanged.
                        String packageName = obj.getString("packageName");
                        // The checks run in order, so a name containing both "SGMY" and "INA" gets
                        // 1, and a name matching none keeps the default 1.
                        if (packageName.contains("SGMY")) {
                            locationPaySwitch = 1;
                        } else if (packageName.contains("INA")) {
                            locationPaySwitch = 2;
                        } else if (packageName.contains("THAI")) {
                            locationPaySwitch = 3;
                        }
                        AlteRioSDK.getInstance().getConfig().setLocationPaySwitch(locationPaySwitch);
                        // The pid is looked up by the full package name string, not by the region
                        // matched above.
                        AlteRioSDK.getInstance().getConfig().setmPid(Constant.pidToPkgMap.get(packageName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void checkPayServerUrl(Activity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // qa.txt sits at the root of external storage, so this check depends on the app's
                // storage access.
                String path = Environment.getExternalStorageDirectory() + "/qa.txt";
                File f = new File(path);

                if (f.exists() || f.isFile()) {
                    try {
                        FileInputStream fis = new FileInputStream(f);
                        InputStreamReader isr = new InputStreamReader(fis, "utf-8");
                        // available() sizes the buffer and one read fills it, so the whole file
                        // content is compared; a file holding "qa" plus a trailing newline does
                        // not match and selects server 1.
                        char[] input = new char[fis.available()];
                        isr.read(input);

                        String str = new String(input);

                        Log.e("TAG", "isDebugServer--->" + str);

                        // "qa" selects 2, "audlt" selects 3, and any other content selects 1; a
                        // missing file leaves the setting untouched.
                        if ("qa".equals(str)) {
                            AlteRioSDK.getInstance().getConfig().setDebugPayServer(2);
                        } else if ("audlt".equals(str)) {
                            AlteRioSDK.getInstance().getConfig().setDebugPayServer(3);
                        } else {
                            AlteRioSDK.getInstance().getConfig().setDebugPayServer(1);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }
}
