/*
 * Activity that the WeChat SDK launches with each reply; it passes the intent to the shared API in
 * WeChatImpl and then finishes. On a successful login reply it trades the authorization code for
 * an access token over HTTP on a background thread. It then posts the token and openId to
 * WeChatImpl's handler as what==1. Cancels, denials, other error codes and JSON parse failures
 * post what==2 instead, and a successful share only shows a toast. It relies on WeChatImpl.init
 * having run, because it uses that instance's mWxApi, app id and secret.
 */
package com.rentetor.wxutil.thirdparty.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.rentetor.wxutil.WeChatImpl;
import com.rentetor.wxutil.utils.HttpHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivityBase extends Activity implements IWXAPIEventHandler
{

	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;
	private SendAuth.Req req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得授权登录请求结果
		WeChatImpl.getInstance().mWxApi.handleIntent(getIntent(), this);
	}

	/**
	 * Templates whose upper-case placeholders are replaced with URL-encoded values in
	 * getCodeRequest and getUserInfo.
	 */
	private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

	@Override
	public void onReq(BaseReq arg0) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.e(TAG, "发送成功");
			if(WeChatImpl.getInstance().isShareCall){
				Toast.makeText(WeChatImpl.getInstance().mActivity, "分享成功", Toast.LENGTH_SHORT).show();
			}else{
				// Only a login reply is a SendAuth.Resp, which is why this cast sits behind the
				// isShareCall check.
				String code = ((SendAuth.Resp) resp).code;
				final String get_access_token = getCodeRequest(code);
				// The token exchange is network I/O, so it runs off the main thread and reports
				// its result back through the handler.
				new Thread(new Runnable() {
					public void run() {
						try {
							String res = HttpHelper.URLPost(get_access_token,"");
							JSONObject jo = new JSONObject(res);
							String access_token = jo.getString("access_token");
							String openId = jo.getString("openid");
							Message msg = Message.obtain();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putString("openId", openId);
							data.putString("access_token", access_token);
							msg.setData(data);
							// what 1 is the value the handler treats as success, and it reads back
							// these same openId and access_token keys.
							WeChatImpl.getInstance().getHandler().sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							WeChatImpl.getInstance().getHandler().sendEmptyMessage(2);
						}
					};

				}).start();
			}
			// Finishes at once; the thread keeps running and reaches WeChatImpl through its
			// singleton, not through this activity.
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e("wechat auth", "发送取消");
			Message msg1 = Message.obtain();
			msg1.what = 2;
			// Any what other than 1 makes the handler call onFail.
			WeChatImpl.getInstance().getHandler().sendMessage(msg1);
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e("wechat auth", "发送被拒绝");
			Message msg2= Message.obtain();
			msg2.what = 2;
			WeChatImpl.getInstance().getHandler().sendMessage(msg2);
			finish();
			break;
		default:
			Log.e("wechat auth", "发送返回");
			WeChatImpl.getInstance().getHandler().sendEmptyMessage(2);
			finish();
			break;
		}
	}

	private void getUserInfo(final String user_info_url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = HttpHelper.URLGET(user_info_url);
				Log.e(TAG, res);
				try {
					JSONObject jo = new JSONObject(res);
					String nickName = jo.getString("nickname");
					String openId = jo.getString("openid");
					Log.e(TAG, "nickName is :" + nickName + ";openId is :" + openId);
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putString("openId", openId);
					data.putString("nickName", nickName);
					msg.setData(data);
					WeChatImpl.getInstance().getHandler().sendMessage(msg);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest reply before that reply is handled.
		setIntent(intent);
		WeChatImpl.getInstance().mWxApi.handleIntent(intent, this);
		finish();
	}

	private String getCodeRequest(String code) {
		GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8(WeChatImpl.getInstance().wxAppId));
		GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8(WeChatImpl.getInstance().wxAppSecret));
		GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
		return GetCodeRequest;
	}

	private String getUserInfo(String access_token, String openid) {
		GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
		GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openid));
		return GetUserInfo;
	}

	/**
	 * Returns the input unchanged if encoding throws, so the caller always gets a value back for
	 * the substitution.
	 */
	private String urlEnodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
