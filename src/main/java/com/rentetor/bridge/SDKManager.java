/*
 * Static entry points called from Unity that forward login, pay, logout, user info and extension
 * calls to a single SDKInterfaceImpl. init must run first, as BridgeActivity's onCreate does,
 * because every forwarding method dereferences the static instance it creates. Other helpers open
 * PhotoActivity for camera or album input, join a QQ group, and post messages back to Unity
 * objects on the UI thread.
 */
package com.rentetor.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.bridge.utils.AddQQunUtil;
import com.rentetor.bridge.utils.PhotoActivity;

public class SDKManager {
    /**
     * Null until init; init replaces it on each call, so a second call discards the first
     * interface and calls init on a new one.
     */
    private static SDKManager sdkManager = null;
    private SDKInterface sdk;

    private SDKManager() {
    }

    /**
     * The only accessor that tolerates a missing init, returning null instead of throwing.
     */
    public static SDKInterface getSDKInterface(){
        if(sdkManager == null){
            return null;
        }

        return sdkManager.sdk;
    }

    public static void init(Context context) {
        sdkManager = new SDKManager();
        sdkManager.sdk = new SDKInterfaceImpl();
        if (sdkManager.sdk != null){
            sdkManager.sdk.init();
        }
    }

    public static void login(String cpExt) {
        if (sdkManager.sdk != null){
            sdkManager.sdk.login(cpExt);
        }
    }

    public static void pay(String productId) {
        if (sdkManager.sdk != null){
            sdkManager.sdk.pay(productId);
        }
    }

    public static void logout() {
        if (sdkManager.sdk != null){
            sdkManager.sdk.logout();
        }
    }



    public static void setUserInfo(int type, String info) {
        if (sdkManager.sdk != null){
            sdkManager.sdk.setUserInfo(type, info);
        }
    }

    public static void addQQun(String key) {
        // Uses whatever activity Unity currently reports, not a stored context, so it needs a
        // running Unity activity.
        Activity mContext = UnityPlayer.currentActivity;
        AddQQunUtil.getInstance().joinQQGroup(mContext, key);
    }


    public static void SettingAvaterFromCamera(String strObjectName, String strFuncName, String folderName, String strFileName, int photoSize) {
        Activity mContext = UnityPlayer.currentActivity;

        Intent intent = new Intent(mContext, PhotoActivity.class);
        // Only "type" differs between the camera and album entry points; the other extras are
        // passed unchanged for PhotoActivity to read.
        intent.putExtra("type", "TakePhoto");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", strObjectName);
        intent.putExtra("funcName", strFuncName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", strFileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }

    public static void SettingAvaterFromPhotoLibrary(String strObjectName, String strFuncName, String folderName, String strFileName, int photoSize) {
        Activity mContext = UnityPlayer.currentActivity;

        Intent intent = new Intent(mContext, PhotoActivity.class);
        intent.putExtra("type", "OpenAlbum");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", strObjectName);
        intent.putExtra("funcName", strFuncName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", strFileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }

    public static void extFunction(String extStr){
        if (sdkManager.sdk != null){
            sdkManager.sdk.extFunction(extStr);
        }
    }


    public static void javaSendMessageToUnity(final String callbackName, final String messageContent) {
        Activity mContext = UnityPlayer.currentActivity;

        // UnitySendMessage is posted to the UI thread, so this returns before the message has been
        // delivered.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e("SDKManager", "##########callbackName = " + callbackName + "#########messageContent= " + messageContent);
                // This overload always targets the Unity object named "UniuSDK".
                UnityPlayer.UnitySendMessage("UniuSDK", callbackName, messageContent);
                Log.e("SDKManager", "SendOver");
            }
        });
    }

    /**
     * Same as the overload above, but the caller picks the receiving Unity object.
     */
    public static void javaSendMessageToUnity(final String objectName, final String callbackName, final String messageContent) {
        Activity mContext = UnityPlayer.currentActivity;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SDKManager", "##ObjectName-->" + objectName + "##callbackName-->" + callbackName + "##messageContent-->" + messageContent);
                UnityPlayer.UnitySendMessage(objectName, callbackName, messageContent);
                Log.e("SDKManager", "SendOver-->FullParam");
            }
        });
    }

}
