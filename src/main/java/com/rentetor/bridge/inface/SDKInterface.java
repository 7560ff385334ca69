/*
 * Declares the six calls that an SDK backend must accept from Unity; SDKInterfaceImpl implements
 * them.
 */
package com.rentetor.bridge.inface;

/**
 * The SDK calls that Unity makes through SDKManager.
 */
public interface SDKInterface {
    void init();

    void login(String cpExt);

    void pay(String payInfo);

    void logout();

    void setUserInfo(int type, String info);

    void extFunction(String extStr);
}
