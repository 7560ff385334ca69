/*
 * The channel operations that MultiSDK forwards to, one for each game call, plus a capability
 * query and a back-key hook.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;

/**
 * A channel's SDK as MultiSDK drives it.
 */
public interface IFunction {
    void onClickBackKey();

    /**
     * MultiSDK queries "exit" here to decide whether the back key goes to onClickBackKey.
     */
    boolean isFuncitonSupport(String function);

    void login(String locale);

    void logout();

    /**
     * num is the type from SDKManager.setUserInfo, passed on unchanged.
     */
    void submitData(int num, RoleInfoBean roleInfoBean);

    void pay(PayParams payParams);

    void extFunction(String extStr);
}
