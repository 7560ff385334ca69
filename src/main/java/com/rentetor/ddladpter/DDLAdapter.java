/*
 * Implements MultiSDK's IFunction on top of the AlteRio SDK: login, logout, payment and role-data
 * calls are forwarded to AlteRioSDK, and its callbacks are reported back through
 * MultiSDK.onResult. The constructor initializes the SDK and starts a worker thread that reports
 * the advertising id and resolves pid from package_config.json. pid is shared between that thread
 * and the login callback, so a login that completes before the lookup still uses the default 18.
 * Role milestones and purchases are also sent as Kochava Tracker events.
 */
package com.rentetor.ddladpter;

import android.app.Activity;
import android.util.Log;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.callback.PayTdCallback;
import com.alterio.sdk.util.Strings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kochava.base.Tracker;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.bean.LoginResult;
import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges MultiSDK to the AlteRio SDK. The codes passed to MultiSDK.onResult here are 13 for the
 * advertising id, 3 for login success, 4 for login failure, 11 for logout and 10 for a finished
 * payment.
 */
public class DDLAdapter implements IFunction {
    private static String TAG = "DDLAdapter";

    /**
     * Maps a package name from package_config.json to its pid; getPidByPackageName reads this map.
     */
    private Map<String, String> pidToPkgMap = new HashMap<String, String>() {
        {
            put("SGMY_GOOGLE", "18");
            put("SGMY_SELF", "19");
            put("INA_SELF","20");
            put("INA_GOOGLE","21");
        }
    };

    private Activity mActivity;
    private String mLocale;

    private String adult;
    /**
     * Starts as 18 and keeps that value when the config is empty or can't be read; a packageName
     * not in the map sets it to 0.
     */
    private String pid = "18";

    public DDLAdapter(Activity activity) {
        mActivity = activity;
        initSDK();
    }


    /**
     * 初始化SDK
     */
    private void initSDK() {
        AlteRioSDK.getInstance().init(mActivity, "YOUR_APP_ID", "YOUR_APP_KEY",true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and must not run on the main thread. When it
                    // fails, e.g. without Play services, no id is sent and the pid lookup below
                    // still runs.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                    String advertisingId=adInfo.getId();
                    Log.e(TAG,advertisingId);
                    MultiSDK.getInstance().onResult(13,advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String assetConfig = Strings.getAssetConfigs(mActivity,"package_config.json");
                    if ("".equals(assetConfig) || assetConfig == null) {
                        pid = "18";
                    }else{
                        JSONObject jsonObject = new JSONObject(assetConfig);
                        String PKG = jsonObject.getString("packageName");
                        pid = getPidByPackageName(PKG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取pid
     */
    public String getPidByPackageName(String pkg) {
        // Scans every key and returns the value of the one equal to pkg, or 0 when none matches.
        // For example, INA_SELF gives 20, while SGMY gives 0 because only full names match.
        String pid = "0";
        Iterator<String> it = pidToPkgMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (pkg.equals(key)) {
                pid = pidToPkgMap.get(key);
            }
        }
        return pid;
    }

    @Override
    public void onClickBackKey() {
    }

    @Override
    public boolean isFuncitonSupport(String function) {
        // Returns false for every function, including exit.
        if ("exit".equals(function)) {
            return false;
        }
        return false;
    }

    @Override
    public void login(String locale) {
        // Kept so that logout can restart login with the same locale.
        mLocale = locale;
        accountLogin(locale);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout");
        // When logged in, only the SDK's logout runs here, and code 11 is sent from the login
        // callback's logout. When not logged in, this opens login again with the last locale,
        // which is null if login was never called.
        if (AlteRioSDK.getInstance().isLogined == true) {
            AlteRioSDK.getInstance().logout();
        }else{
            accountLogin(mLocale);
        }
    }

    private void accountLogin(String locale) {
        AlteRioSDK.getInstance().login(locale, new LoginCallback() {
            @Override
            public void loginSuccess(UserInfo userInfo) {
                // 登陆成功回调关键步骤
                Log.i(TAG, "ddlsdk登录成功====");

                JSONObject jo = new JSONObject();
                try {
                    jo.put("UId", userInfo.getUserId());
                    jo.put("UserName", userInfo.getUserName());
                    jo.put("Token", userInfo.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Inverts the flag: an SDK value of 1 stores 0, and any other value stores 1.
                // getAdult must not return null.
                if (userInfo.getAdult().equals("1")) {
                    adult = "0";
                } else {
                    adult = "1";
                }

                // Uses pid as it stands when login completes, which may still be the default if
                // the worker thread has not finished.
                Tracker.sendEvent(new Tracker.Event("SDKLoginSuccess")
                        .addCustom("username", userInfo.getUserName())
                        .addCustom("userid", userInfo.getUserId())
                        .addCustom("pid", pid));

                LoginResult loginR = new LoginResult(userInfo.getUserId(),
                        userInfo.getUserName(),
                        pid,
                        userInfo.getToken());
                Log.e(TAG,loginR.toString());
                // The payload is LoginResult's toString, built from the user id, name, pid and
                // token.
                MultiSDK.getInstance().onResult(3, loginR.toString());
            }

            @Override
            public void loginFailed() {
                Log.i(TAG, "ddlsdk登录失败====");
                MultiSDK.getInstance().onResult(4, "loginFailed");
            }

            @Override
            public void logout() {
                Log.i(TAG, "ddlsdk登出成功====");

                MultiSDK.getInstance().onResult(11, "logoutSucc");
            }

            @Override
            public void visitorBindSuccess(String s) {

            }
        });
    }

    /**
     * 隐藏悬浮
     */
    public void hideFloatWindow() {
        AlteRioSDK.getInstance().hideFloatWindow();
    }

    /**
     * 销毁悬浮
     */
    public void destoryFloatWindow() {
        // Calls the same hide as hideFloatWindow.
        AlteRioSDK.getInstance().hideFloatWindow();
    }

    @Override
    public void submitData(int num, RoleInfoBean roleInfoBean) {
        // roleInfoBean is dereferenced here, so it must be non-null for every num, even 0 and 3.
        Log.e(TAG,"submitData-->"+roleInfoBean.toString());
        // num selects the action; values outside 0 to 4 only log.
        switch (num) {
            case 0:
                hideFloatWindow();
                AlteRioSDK.getInstance().sendGameData(null);
                break;
            case 1:
                hideFloatWindow();

                Tracker.sendEvent(new Tracker.Event("CreateRole")
                        .addCustom("gender", roleInfoBean.getGender())// 性别
                        .setUserId(roleInfoBean.getRoleName())); // 角色名字

                break;
            case 2:
                int roleLevel = roleInfoBean.getRoleLevel();
                // Only every fifth level is tracked: levels 5, 10 and 15 send an event and 12 does
                // not. A level of 0 also passes the test.
                if (roleLevel % 5 == 0) {
                    Tracker.sendEvent(new Tracker.Event("RoleUpgrade")
                            .setLevel(roleLevel + "")
                            .setUserName(roleInfoBean.getRoleName())
                            .addCustom("vipLevel", roleInfoBean.getVipLevel())
                            .addCustom("gemNum", roleInfoBean.getBalanceNum())
                            .addCustom("danceclubName", roleInfoBean.getPartyName()));
                }
                break;
            case 3:
                AlteRioSDK.getInstance().sendGameData(null);
                break;
            case 4:
                // excString: 订单号@_@名称@_@价格(分)@_@币种
                String[] arrStatisData = roleInfoBean.getExcString().split("@_@");
                // The string needs at least four parts and a numeric price in cents. For example,
                // A1@_@Gems@_@499@_@USD gives orderId A1 and price 4.99; fewer parts or a
                // non-numeric price throws.
                String orderId = arrStatisData[0];
                String name = arrStatisData[1];
                Double price = Double.parseDouble(arrStatisData[2])/100;
                String currency = arrStatisData[3];
                Tracker.sendEvent(new Tracker.Event(6)
                        .setName(name)
                        .setPrice(price)
                        .setCurrency(currency)
                        .setOrderId(orderId));
                break;
            default:
                break;
        }


    }

    @Override
    public void pay(PayParams payParams) {
        Log.i(TAG,payParams.toString());
        String openGooglePay = payParams.getOpenGooglePay(); //是否开启gp支付
        String openMolPay = payParams.getOpenMolPay(); //是否开启MOL支付
        String accountId = payParams.getAccountId(); //游戏传递的登陆返回的账户ID
        String amount = payParams.getMoney(); //支付金额
        String roleId = payParams.getRoleId(); //角色ID
        String cpOrderId = payParams.getOrderId(); //游戏订单ID
        String cpProductId = payParams.getProductId(); //商品ID
        String cpProductName = payParams.getProductName(); //商品名称
        String cpServerId = payParams.getServerId(); //服务器ID
        String cpServerName = payParams.getServerName(); //服务器名称
        String deviceId = payParams.getDeviceId(); //设备ID
        String extString = payParams.getExtString(); //回调的透传参数


        OrderInfo orderInfo = new OrderInfo();
        // Both flags must be integer strings, because Integer.parseInt throws
        // NumberFormatException on null or any other text before the order is sent.
        orderInfo.setOpenGooglePay(Integer.parseInt(openGooglePay));
        orderInfo.setOpenMolPay(Integer.parseInt(openMolPay));
        orderInfo.setAccountId(accountId);
        orderInfo.setAmount(amount);
        orderInfo.setRoleId(roleId);
        orderInfo.setCpOrderId(cpOrderId);
        orderInfo.setProductId(cpProductId);
        orderInfo.setProductName(cpProductName);
        orderInfo.setServerId(cpServerId);
        orderInfo.setServerName(cpServerName);
        orderInfo.setDeviceId(deviceId);
        orderInfo.setExtra(extString);
        // Only the callback's result is handled here, and its arguments are reported to MultiSDK
        // with code 10.
        AlteRioSDK.getInstance().Pay(orderInfo, new PayTdCallback() {

            @Override
            public void payTdCall(String ddlOrId, String proId, String money, String buyMonth, String goodsName,
                                  String serverId, String userId) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject();
                    // The payload keys are kept exactly as spelled, and arguments map by position,
                    // so buyMonth fills currenctType and serverId fills payType.
                    jo.put("thridOrderId", ddlOrId);
                    jo.put("cpProductId", proId);
                    jo.put("amount", money);
                    jo.put("currenctType", buyMonth);
                    jo.put("cpProductName", goodsName);
                    jo.put("payType", serverId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // jo is created before any put, so it is non-null here even when a put throws.
                Log.i(TAG, jo.toString());
                MultiSDK.getInstance().onResult(10, jo.toString());
            }
        });
    }

    @Override
    public void extFunction(String extStr) {

    }
}
