/*
 * Wraps the game's role JSON, parsed once when constructed. The getters read single keys with
 * org.json's opt methods, so missing keys give "" or 0 instead of throwing.
 */
package com.rentetor.multisdklibrary.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's role data, in JSON.
 */
public class RoleInfoBean {
    private final JSONObject json;

    public RoleInfoBean(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getRoleName() {
        return json.optString("roleName");
    }

    public int getRoleLevel() {
        // optInt gives 0 when roleLevel is missing or not a number, and it also accepts a numeric
        // string such as "7".
        return json.optInt("roleLevel");
    }

    public String getGender() {
        return json.optString("gender");
    }

    public String getVipLevel() {
        return json.optString("vipLevel");
    }

    public String getBalanceNum() {
        return json.optString("balanceNum");
    }

    public String getPartyName() {
        return json.optString("partyName");
    }

    public String getExcString() {
        return json.optString("excString");
    }

    @Override
    public String toString() {
        // The class name followed by the compact JSON, for example RoleInfoBean{"roleName":"Ann"}.
        return "RoleInfoBean" + json;
    }
}
