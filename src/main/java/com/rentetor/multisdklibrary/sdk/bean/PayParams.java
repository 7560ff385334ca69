/*
 * Wraps the game's payment JSON and parses it once, in the constructor. Each getter reads one key
 * on demand, so keys absent from the JSON come back as empty strings rather than as errors. Keys
 * the getters don't name are kept too, and they show in toString.
 */
package com.rentetor.multisdklibrary.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment as the game passes it, in JSON.
 */
public class PayParams {
    private final JSONObject json;

    /**
     * Throws JSONException on text that isn't a JSON object; SDKInterfaceImpl.pay catches it and
     * logs it.
     */
    public PayParams(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getOpenGooglePay() {
        // optString gives "" when the key is missing, and turns a non-string value into text, so a
        // numeric 1 reads as "1".
        return json.optString("openGooglePay");
    }

    public String getOpenMolPay() {
        return json.optString("openMolPay");
    }

    public String getAccountId() {
        return json.optString("accountId");
    }

    public String getMoney() {
        return json.optString("money");
    }

    public String getRoleId() {
        return json.optString("roleId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public String getServerId() {
        return json.optString("serverId");
    }

    public String getServerName() {
        return json.optString("serverName");
    }

    public String getDeviceId() {
        return json.optString("deviceId");
    }

    public String getExtString() {
        return json.optString("extString");
    }

    @Override
    public String toString() {
        // The class name followed by the compact JSON, for example PayParams{"money":"4.99"}.
        return "PayParams" + json;
    }
}
