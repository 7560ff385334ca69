// Stand-in for the AlteRio SDK's signed-in user (not served here).
package com.alterio.sdk.bean;

public class UserInfo {
    private final String userId;
    private final String userName;
    private final String token;
    private final String adult;

    public UserInfo(String userId, String userName, String token, String adult) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.adult = adult;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getAdult() {
        return adult;
    }
}
