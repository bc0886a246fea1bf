// Stand-in for the Hyphenate chat SDK's EMOptions: the push settings handed to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
    private String gcmNumber;
    private String miAppId;
    private String miAppKey;
    private String huaweiAppId;

    public void setGCMNumber(String number) {
        gcmNumber = number;
    }

    public void setMipushConfig(String appId, String appKey) {
        miAppId = appId;
        miAppKey = appKey;
    }

    public void setHuaweiPushAppId(String appId) {
        huaweiAppId = appId;
    }
}
