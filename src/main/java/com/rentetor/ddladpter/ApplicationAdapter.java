/*
 * Sets up the AlteRio application at startup and configures the Kochava tracker with a key chosen
 * per package variant. onApplicationCreate reads package_config.json on a worker thread and posts
 * the packageName it finds to mHandler. The handler then configures Tracker on its own thread. Any
 * failure to read or parse the config falls back to SGMY.
 */
package com.rentetor.ddladpter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alterio.sdk.application.DDLApplication;
import com.alterio.sdk.util.Strings;
import com.kochava.base.Tracker;
import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;

import org.json.JSONObject;

public class ApplicationAdapter implements IApplicationListener {

    /**
     * Both keys are public and are read only when the handler message arrives, so any change must
     * be made before then.
     */
    public String kochava_sgmy_key = "YOUR_KOCHAVA_SGMY_APP_GUID";
    public String kochava_ina_key = "YOUR_KOCHAVA_INA_APP_GUID";
    private Application application;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this adapter. That thread must have a Looper, and Tracker.configure runs on it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                String PKG = (String) msg.obj;
                String kochava_key;
                // Any package name containing SGMY, such as SGMY_GOOGLE, picks the SGMY key; every
                // other name picks the INA key.
                if (PKG.contains("SGMY")) {
                    kochava_key = kochava_sgmy_key;
                } else {
                    kochava_key = kochava_ina_key;
                }
                Log.e("aaaaaaaaaaaaaaaa", kochava_key);
                Tracker.configure(new Tracker.Configuration(application)
                        .setAppGuid(kochava_key).setLogLevel(3));
            }
        }
    };

    @Override
    public void onApplicationAttachBaseContext(Context base) {
    }

    @Override
    public void onApplicationCreate(final Application application) {
        // Stored before the worker starts, because the handler reads it when configuring Tracker.
        this.application = application;
        DDLApplication.onCreate(application);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String PKG = "";
                Message msg = Message.obtain();
                msg.what = 256;
                try {
                    String assetConfig = Strings.getAssetConfigs(application, "package_config.json");
                    // An empty or null config, a missing packageName key (getString throws) or any
                    // other exception all end in SGMY.
                    if ("".equals(assetConfig) || assetConfig == null) {
                        PKG = "SGMY";
                    } else {
                        JSONObject jsonObject = new JSONObject(assetConfig);
                        PKG = jsonObject.getString("packageName");
                    }
                } catch (Exception e) {
                    PKG = "SGMY";
                    e.printStackTrace();
                }
                msg.obj = PKG;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onApplicationConfigurationChanged(Configuration newConfig) {
    }
}
