/*
 * Holds the active channel (an IFunction) and forwards each game call to it. Results travel back
 * through onResult, which maps a result code to a method name on Unity's UniuSDK object and sends
 * msg through SDKManager. init must run before any forwarding method, because until then channel
 * is null. The lifecycle methods at the end accept the activity's callbacks and do nothing for
 * this channel.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rentetor.bridge.SDKManager;
import com.rentetor.ddladpter.DDLAdapter;
import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's calls to the channel's SDK and the channel's results to Unity.
 */
public class MultiSDK {
    private static MultiSDK instance;

    /**
     * The callback of Unity's "UniuSDK" object for each result code.
     */
    private static final Map<Integer, String> callbackNames = new HashMap<Integer, String>() {
        {
            // A code that is not in this map gives get() null, so onResult would send that message
            // with a null method name. For example, onResult(3, json) becomes
            // javaSendMessageToUnity("OnLoginSuccess", json), which Unity receives as
            // UniuSDK.OnLoginSuccess.
            put(13, "OnAdvertisingId");
            put(3, "OnLoginSuccess");
            put(4, "OnLoginFailed");
            put(10, "OnPaySuccess");
            put(11, "OnLogoutSuccess");
        }
    };

    /**
     * Set only by init; login, logout, pay, submitData, extFunction and onKeyDown dereference it
     * without a check.
     */
    private IFunction channel;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized MultiSDK getInstance() {
        if (instance == null) {
            instance = new MultiSDK();
        }
        return instance;
    }

    public void init(String appId, String appKey, Activity activity) {
        // Every call replaces the adapter with a new one bound to this activity.
        channel = new DDLAdapter(activity);
    }

    public void onResult(int code, String msg) {
        SDKManager.javaSendMessageToUnity(callbackNames.get(code), msg);
    }

    public void login(String locale) {
        channel.login(locale);
    }

    public void logout() {
        channel.logout();
    }

    public void pay(PayParams payParams) {
        channel.pay(payParams);
    }

    public void submitData(int type, RoleInfoBean roleInfoBean) {
        channel.submitData(type, roleInfoBean);
    }

    public void extFunction(String extStr) {
        channel.extFunction(extStr);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the channel reports "exit" support, and then the channel
        // handles it. Otherwise false lets the activity's default back handling run, which
        // finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && channel.isFuncitonSupport("exit")) {
            channel.onClickBackKey();
            return true;
        }
        return false;
    }

    // The activity's lifecycle; this channel has no hooks for it.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
