/*
 * Adapts the SDKInterface calls into calls on the MultiSDK singleton. Plain string arguments pass
 * straight through. The pay and role JSON strings are first parsed into PayParams and
 * RoleInfoBean.
 */
package com.rentetor.bridge;

import android.util.Log;

import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;

import org.json.JSONException;

/**
 * Hands Unity's calls to MultiSDK, with the game's JSON read into its beans.
 */
public class SDKInterfaceImpl implements SDKInterface {
    private static final String TAG = "SDKInterfaceImpl";

    @Override
    public void init() {
        // BridgeActivity has already given MultiSDK its channel.
    }

    /**
     * cpExt is the language code: "0" CN, "1" EN, "2" TH, "3" IND.
     */
    @Override
    public void login(String cpExt) {
        // The code goes through unchanged; MultiSDK hands it on to the channel as its locale.
        MultiSDK.getInstance().login(cpExt);
    }

    @Override
    public void pay(String payInfo) {
        try {
            // Malformed payInfo makes the PayParams constructor throw JSONException. The raw JSON
            // is logged and the payment is dropped, so neither MultiSDK nor the channel ever sees
            // it.
            MultiSDK.getInstance().pay(new PayParams(payInfo));
        } catch (JSONException e) {
            Log.e(TAG, "pay: " + payInfo, e);
        }
    }

    @Override
    public void logout() {
        MultiSDK.getInstance().logout();
    }

    @Override
    public void setUserInfo(int type, String info) {
        try {
            // As in pay, unparsable info is only logged, and nothing is submitted for this type.
            MultiSDK.getInstance().submitData(type, new RoleInfoBean(info));
        } catch (JSONException e) {
            Log.e(TAG, "setUserInfo: " + info, e);
        }
    }

    @Override
    public void extFunction(String extStr) {
        MultiSDK.getInstance().extFunction(extStr);
    }
}
