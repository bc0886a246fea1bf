// Stand-in for ShareSDK's Wechat platform (share to a WeChat friend).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
