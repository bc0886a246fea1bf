/*
 * Shows a bottom panel of share targets and sends the title, text, link and icon from the starting
 * intent to a WeChat chat, WeChat Moments or QQ through ShareSDK. doCreate reads the extras,
 * initialises the SDK, starts saving the icon to a fixed file on external storage, then slides the
 * option panel up. onClick routes taps by view id to shareWX or shareQQ, which build platform
 * parameters and attach the saved file when it exists. Results arrive on mPlatformActionListener
 * as integer codes posted to handler, which shows a toast and closes the screen only after a
 * success.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.teltenex.client.R;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.FileUtil;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ShareActivity extends BaseAuthActivity {

    private View optView;
    private String iconUrl;
    private String title, content, url;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Zero resources switch off the default window entry transition, leaving startAnim's slide
        // as the only visible entry effect.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        iconUrl = intent.getStringExtra("share_icon_url");
        title = intent.getStringExtra("share_title");
        content = intent.getStringExtra("share_content");
        url = intent.getStringExtra("share_url");
        // The SDK is initialised here, before any tap can reach getPlatform in shareQQ or shareWX.
        ShareSDK.initSDK(this);
        // The icon is fetched asynchronously. A share tapped before the save finishes goes out
        // with no image.
        copyIconToSdCard();
        // setupView has to run before startAnim, because startAnim animates the optView it
        // assigns.
        setupView();
        startAnim();
    }

    private void setupView() {
        optView = findViewById(R.id.layout_opt);
    }

    /**
     * layout_opt is bound but matches no case in the switch, so its taps are consumed without
     * effect. Only layout_parent and the cancel button finish the screen.
     */
    @OnClick({R.id.layout_parent, R.id.layout_opt, R.id.btn_share_cancel, R.id.item_share_wx_friend, R.id.item_share_wx, R.id.item_share_qq})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_share_wx:
                // The argument picks the WeChat target: 0 for a chat, 1 for Moments.
                shareWX(0);
                break;
            case R.id.item_share_wx_friend:
                shareWX(1);
                break;
            case R.id.item_share_qq:
                shareQQ();
                break;
            case R.id.layout_parent:
            case R.id.btn_share_cancel:
                finish();
                break;
        }
    }

    private void shareQQ() {
        QQ.ShareParams param = new QQ.ShareParams();
        param.setTitle(title);
        param.setTitleUrl(url);
        param.setText(content);
        // With a non-blank iconUrl, QQ gets the remote address directly. Otherwise the saved local
        // file is attached only if it exists, and without it the share goes out with no image.
        if (StringUtils.isNotBlank(iconUrl)) {
            param.setImageUrl(iconUrl);
        } else {
            String path = buildPath();
            if (FileUtil.fileExists(path)) {
                param.setImagePath(path);
            }
        }
        // setSite and setSiteUrl name the sharing source; the site URL reuses the shared link.
        param.setSite("示例旅行");
        param.setSiteUrl(url);
        param.setShareType(Platform.SHARE_TEXT);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(mPlatformActionListener);
        qq.share(param);
    }

    /**
     * @param type （0--Wechat,1--moment）
     */
    private void shareWX(int type) {
        WechatHelper.ShareParams sp;
        // A chat gets title and text separately, while Moments gets only a title, filled from
        // content. For example, type 1 with content "Trip" shows "Trip" as the Moments title, and
        // the title extra is not sent.
        if (type == 0) {
            sp = new Wechat.ShareParams();
            sp.setTitle(title);
            sp.setText(content);
        } else {
            sp = new WechatMoments.ShareParams();
            sp.setTitle(content);
        }
        // Unlike QQ, WeChat never receives iconUrl. Only the local file saved by copyIconToSdCard
        // is attached, and only if the download has already finished.
        String path = buildPath();
        if (FileUtil.fileExists(path)) {
            sp.setImagePath(path);
        }
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // type picks the platform a second time, so this choice must match the ShareParams
        // subclass chosen above.
        Platform wechat = ShareSDK.getPlatform(type == 0 ? Wechat.NAME : WechatMoments.NAME);
        wechat.setPlatformActionListener(mPlatformActionListener);

        wechat.share(sp);
    }

    private String buildPath() {
        // Every share uses the same file, <external storage
        // root>/example/client/images/share_icon.jpg, so each screen overwrites the one before.
        return String.format("%s/%s/share_icon.jpg", Environment.getExternalStorageDirectory(), "example/client/images");
    }

    private void copyIconToSdCard() {
        final String path = buildPath();
        // The icon of an earlier share is dropped, so only this share's own icon is attached.
        if (FileUtil.fileExists(path)) {
            new File(path).delete();
        }
        if (StringUtils.isNotBlank(iconUrl)) {
            // ImageLoader needs a target view, so a throwaway ImageView is passed. Only the bitmap
            // handed to onCompleted is used: it is written to path, and a null bitmap leaves no
            // file.
            new ImageLoader(this, 0).displayImage(iconUrl, new ImageView(this), new ImageLoader.ImageLoadListener() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    if (bitmap != null) BitmapUtils.saveBitmap(path, bitmap, false);
                }
            });
        }
    }

    private void startAnim() {
        // The Y offset goes from one panel height below its place (1, relative to self) to its
        // resting position (0), so the panel slides up over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setDuration(300);
        optView.startAnimation(ta);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade resources are set after super.finish so they replace the default exit
        // transition. Cancel, a tap on the backdrop and a successful share all close through here.
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlatformActionListener = null;
        // Removing queued messages stops a late result from showing a toast or calling finish
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * SDK callbacks are posted to handler rather than acted on directly, so toasts and finish run
     * on the thread whose looper handler was created with.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // 300 is the generic failure code. A missing WeChat or QQ app narrows it to 301 or
            // 302, so the user sees the specific reason.
            int msgWhat = 300;
            if (t instanceof WechatClientNotExistException) {
                msgWhat = 301;
            } else if (t instanceof QQClientNotExistException) {
                msgWhat = 302;
            }
            handler.sendEmptyMessage(msgWhat);
            LogUtil.logError("share_error", t.toString());
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            handler.sendEmptyMessage(200);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(400);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 200 success, 300 generic error, 301 and 302 client app not installed, 400
            // cancelled. Only 200 closes the screen; after a failure or cancel the panel stays
            // open for another try.
            switch (msg.what) {
                case 200:
                    ToastUtil.show("分享成功");
                    finish();
                    break;
                case 300:
                    ToastUtil.show("分享失败");
                    break;
                case 400:
                    ToastUtil.show("已取消分享");
                    break;
                case 301:
                    ToastUtil.show("未安装微信客户端");
                    break;
                case 302:
                    ToastUtil.show("未安装QQ客户端");
                    break;
                default:
                    break;
            }
        }
    };
}
