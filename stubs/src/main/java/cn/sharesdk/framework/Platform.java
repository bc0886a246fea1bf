// Stand-in for ShareSDK's Platform: a share target. Sharing goes through the platform's own app,
// and none is installed here, so share() reports onError with the platform's
// client-not-installed exception, as a phone without that app does.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    /** The action code reported for a share. */
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) listener.onError(this, ACTION_SHARE, clientMissing());
    }

    protected abstract Throwable clientMissing();

    /** What is shared, by field name. */
    public static class ShareParams {
        protected final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) { params.put("title", title); }
        public void setText(String text) { params.put("text", text); }
        public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
        public void setShareType(int shareType) { params.put("shareType", shareType); }
    }
}
