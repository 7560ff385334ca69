/*
 * Entry points for the WeChat wrapper; init must succeed before login or share.
 */
package com.rentetor.wxutil;

import android.app.Activity;

public interface IWeChat {
	public void init(Activity act);

	public void login(IThirdCallBack callBack);

	public void share(int flag, String webUrl, String title, String desc, String bmpPath);

}
