package com.rentetor.wxutil;

import android.app.Activity;

public interface IWeChat {
	public void init(Activity act);

	public void login(IThirdCallBack callBack);

	public void share(int sharetextid, String strWebUrl, String strTitle, String especial, String imgpath);

}
