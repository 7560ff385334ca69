/*
 * Holds a login's four values and renders them as the JSON object that Unity's OnLoginSuccess
 * receives.
 */
package com.rentetor.multisdklibrary.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A login's result; toString() is the JSON that Unity gets.
 */
public class LoginResult {
    /**
     * Insertion order is kept, so the keys come out as UId, UserName, Pid and Token, in the order
     * the constructor puts them.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public LoginResult(String uid, String userName, String pid, String token) {
        values.put("UId", uid);
        values.put("UserName", userName);
        values.put("Pid", pid);
        values.put("Token", token);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
