/*
 * Builds a WeChat Pay request from a WechatPayInfo and sends it through the WeChat SDK; if the
 * WeChat app is not installed, it only shows a toast.
 */
package com.teltenex.client.other.pay.wechat;

import android.app.Activity;

import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.model.entity.WechatPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {
	
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static void pay(Activity activity,WechatPayInfo info){
		 IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
		 if (!api.isWXAppInstalled()) {
			 ToastUtil.show("您未安装微信客户端");
			 return;
		 }
		 
		 PayReq req = new PayReq();
		 req.appId = info.getAppid();
		 req.partnerId = info.getPartnerid();
		 req.prepayId = info.getPrepayid();
		 req.nonceStr = info.getNonceStr();
		 // The SDK field takes a string, so the timestamp is converted; packageValue is the fixed
		 // value WeChat Pay uses for app payments.
		 req.timeStamp = String.valueOf(info.getTimestamp());
		 req.packageValue = "Sign=WXPay";
		 req.sign = info.getSign();
		 // The app is registered under WECHAT_APP_ID before sending, but the request's appId comes
		 // from info.
		 api.registerApp(WECHAT_APP_ID);
		 api.sendReq(req);
	}
}
