// Stand-in for the AlteRio SDK's sign-in callback (not served here).
package com.alterio.sdk.callback;

import com.alterio.sdk.bean.UserInfo;

public interface LoginCallback {
    void loginSuccess(UserInfo userInfo);

    void loginFailed();

    void logout();

    void visitorBindSuccess(String s);
}
