/*
 * Wraps the WeChat SDK in a lazily created singleton, so the separate entry activity can reach the
 * same API object, app credentials and handler. init reads the app id and secret from application
 * meta-data and registers the app. login and share do nothing until init has succeeded and the
 * client is installed. Results arrive later as Messages posted to mHandler, which turns what==1
 * into onSuccess and any other value into onFail on the stored callback. isShareCall records which
 * kind of request is outstanding.
 */
package com.rentetor.wxutil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentetor.wxutil.utils.FindDataUtil;

public class WeChatImpl implements IWeChat {
	public static final String TAG = "WeChatImpl";
	private static WeChatImpl mInstance = null;
	public String wxAppId = "";
	public String wxAppSecret = "";
	public IWXAPI mWxApi;
	/**
	 * Set only by a successful init; login and share return early while it is false.
	 */
	public boolean isInited = false;
	/**
	 * Read by the entry activity to tell a share reply from a login reply; each new request
	 * overwrites it.
	 */
	public boolean isShareCall = false;
	public Activity mActivity;
	private IThirdCallBack mCallBack;

	public static WeChatImpl getInstance() {
		if (mInstance == null) {
			mInstance = new WeChatImpl();
		}
		return mInstance;
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that first calls getInstance, and
	 * the callbacks run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// the callback is login's: a share result, or one before any login, goes to none
			if (mCallBack == null || isShareCall) {
				return;
			}
			Bundle bundle = msg.getData();
			if (msg.what == 1) {
				String openId = bundle.getString("openId");
				String access_token = bundle.getString("access_token");
				mCallBack.onSuccess(access_token, openId);
			} else {
				mCallBack.onFail();
			}
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	// 初始化
	@Override
	public void init(Activity act) {
		Log.e(TAG, "user want init wx service");
		if (act == null) {
			Log.e(TAG, "activity is null,wx init fail");
			return;
		} else {
			mActivity = act;
		}
		wxAppId = FindDataUtil.getMetaDataStringApplication("WX_APPID", "", act);
		wxAppSecret = FindDataUtil.getMetaDataStringApplication("WX_APPSECRET", "", act);
		if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxAppSecret)) {
			Log.e(TAG, "wx param is null,can't open wx service");
			isInited = false;
			return;
		}
		Log.e(TAG, "wxAppId is-" + wxAppId);
		isInited = true;
		mWxApi = WXAPIFactory.createWXAPI(act, wxAppId);
		mWxApi.registerApp(wxAppId);
	}

	@Override
	public void login(IThirdCallBack callBack) {
		Log.e(TAG, "user want login");
		if (!isInited) {
			Log.e(TAG, "wx init fail,can't open wx service");
			return;
		}
		if (!mWxApi.isWXAppInstalled()) {
			Log.e(TAG, "wx login need client,you don't install wx client");
			Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// The callback is stored before sendReq so that the reply, which comes back later through
		// the handler, has a target.
		mCallBack = callBack;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		isShareCall = false;
		mWxApi.sendReq(req);
	}

	@Override
	public void share(int flag, String webUrl, String title, String desc, String bmpPath) {
		Log.e(TAG, "user want share");
		if (!isInited) {
			Log.e(TAG, "wx init fail,can't open wx service");
			return;
		}
		if (!mWxApi.isWXAppInstalled()) {
			Log.e(TAG, "wx login need client,you don't install wx client");
			Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		isShareCall = true;
		if (!TextUtils.isEmpty(webUrl)) {
			WXShare.shareUrlToWX(flag, webUrl, title, desc, bmpPath);
		} else {
			WXShare.shareImageToWX(flag, bmpPath);
		}
	}

}
