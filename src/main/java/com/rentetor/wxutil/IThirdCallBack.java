/*
 * Receives a login's access token and openId, or a bare failure.
 */
package com.rentetor.wxutil;

public interface IThirdCallBack {
	public void onSuccess(String access_token, String openId);

	public void onFail();
}
