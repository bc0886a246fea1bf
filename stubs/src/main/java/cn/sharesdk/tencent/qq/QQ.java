// Stand-in for ShareSDK's QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Every share here fails as if QQ were missing; the real platform shares when installed.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    protected Throwable clientMissing() {
        return new QQClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
        public void setSite(String site) { params.put("site", site); }
        public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
    }
}
