package com.teltenex.client.other.pay.wechat;

import android.app.Activity;

import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.model.entity.WechatPayInfo;
import com.e.a.a.f.a_2;
import com.e.a.a.f.d_2;

public class WechatPayHelper {
	
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static void pay(Activity activity,WechatPayInfo info){
		 a_2 api = d_2.a(activity, WECHAT_APP_ID);
		 // When this check fails, a toast is shown and no request is sent.
		 if (!api.a()) {
			 ToastUtil.show("您未安装微信客户端");
			 return;
		 }
		 
		 com.e.a.a.e.a_2 req = new com.e.a.a.e.a_2();
		 req.c = info.getAppid();
		 req.d = info.getPartnerid();
		 req.e = info.getPrepayid();
		 req.f = info.getNonceStr();
		 // The timestamp is sent as its decimal string.
		 req.g = String.valueOf(info.getTimestamp());
		 req.h = "Sign=WXPay";
		 req.i = info.getSign();
		 api.a(WECHAT_APP_ID);
		 api.a(req);
	}
}
