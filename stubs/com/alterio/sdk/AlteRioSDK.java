// Stand-in for the AlteRio sign-in and billing SDK (not served here): the members the project
// calls. Sign-in takes a guest at once in place of the SDK's screen; billing answers unpaid.
package com.alterio.sdk;

import android.app.Activity;
import android.util.Log;

import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.callback.PayTdCallback;
import com.alterio.sdk.util.LocaleUtil;

import java.util.UUID;

public class AlteRioSDK {
    private static final String TAG = "AlteRioSDK";
    private static AlteRioSDK instance;

    public String localeLanguage;
    public boolean isLogined;
    /** Only a test's own call sets these: the next sign-in fails; payments are paid. */
    public boolean failNextLogin;
    public boolean paid;

    private final Config config = new Config();
    private Activity activity;
    private LoginCallback loginCallback;

    public static synchronized AlteRioSDK getInstance() {
        if (instance == null) {
            instance = new AlteRioSDK();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void init(Activity activity, String appId, String appKey, boolean debug) {
        this.activity = activity;
        LocaleUtil.checkPaymentConstants(activity);
        LocaleUtil.checkPayServerUrl(activity);
    }

    public void login(String language, LoginCallback callback) {
        loginCallback = callback;
        LocaleUtil.changeSdkLanguage(language, activity);
        if (failNextLogin) {
            failNextLogin = false;
            callback.loginFailed();
            return;
        }
        String userId = UUID.randomUUID().toString();
        isLogined = true;
        callback.loginSuccess(new UserInfo(userId, "guest_" + userId.substring(0, 8),
                UUID.randomUUID().toString(), "1"));
    }

    public void logout() {
        isLogined = false;
        loginCallback.logout();
    }

    public void hideFloatWindow() {
    }

    public void sendGameData(Object gameData) {
    }

    public void Pay(OrderInfo order, PayTdCallback callback) {
        if (!paid) {
            Log.i(TAG, "unpaid: " + order.getProductId());
            return;
        }
        callback.payTdCall(UUID.randomUUID().toString(), order.getProductId(), order.getAmount(), "0",
                order.getProductName(), order.getServerId(), order.getAccountId());
    }

    public static class Config {
        public int locationPaySwitch;
        public int mPid;
        public int debugPayServer;

        public void setLocationPaySwitch(int locationPaySwitch) {
            this.locationPaySwitch = locationPaySwitch;
        }

        public void setmPid(int mPid) {
            this.mPid = mPid;
        }

        public void setDebugPayServer(int debugPayServer) {
            this.debugPayServer = debugPayServer;
        }
    }
}
