package com.teltenex.client.model.entity;

/**
 * WeChat prepay order from /recharge/tenpay, read by Gson with these field names.
 */
public class WechatPayInfo {
    private String appid, partnerid, prepayid, nonceStr, timestamp, sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
