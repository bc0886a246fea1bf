// Stand-in for ShareSDK's WechatMoments platform (share to WeChat Moments).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatHelper;

/**
 * Here every share fails as not installed, even with WeChat present.
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
