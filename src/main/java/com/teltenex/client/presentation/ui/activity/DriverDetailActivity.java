/*
 * Shows one driver's profile, taken from the DriverInfo passed in the intent, and offers chat,
 * sharing and order creation. doCreate binds views, creates the presenter, fills the screen in
 * setupView and registers on the EventBus. onResume then resets the chat button to
 * customer-service mode and asks the presenter for the chat order with this driver; the reply in
 * onLoadSuccess may switch it to driver chat. The share URL is fetched on first use and then
 * cached. A StringPair event carrying this driver's uid renames the title.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.other.event.StringPair;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.ui.activity.common.ShareActivity;
import com.teltenex.client.presentation.ui.view.BannerViewPager;
import com.teltenex.client.presentation.ui.view.LabelView;
import com.teltenex.client.util.DensityUtils;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息
 */
@SuppressWarnings("deprecation")
public class DriverDetailActivity extends UserDetailActivity implements MemberView.ChatOrderView, MemberView.ShareView {

    @BindView(R.id.pic_view_pager)
    BannerViewPager bannerViewPager;
    @BindView(R.id.item_distance)
    LabelView viewDistance;
    @BindView(R.id.item_start_price)
    LabelView viewStartPrice;
    @BindView(R.id.btn_chat)
    Button btnChat;
    @BindView(R.id.layout_tag)
    LinearLayout layoutTag;

    private DriverInfo driverInfo;

    private MemberView memberPresenter;

    /**
     * Empty until the presenter returns a non-blank URL; after that, sharing opens directly.
     */
    private String shareUrl;

    /**
     * False means the chat button opens customer service. Only onLoadSuccess sets it to true, and
     * onResume sets it back to false.
     */
    private boolean chatToDriver = false;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_detail);
        ButterKnife.bind(this);

        memberPresenter = new MemberPresenter(this, this);

        setupView();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before each request makes the button show the service label until the latest
        // reply reports an "access" order, so the state from an earlier visit is not reused.
        chatToDriver = false;
        btnChat.setText("客服");
        memberPresenter.loadChatOrder(driverInfo.getUid());
    }

    private void setupView() {
        driverInfo = getEntityFromIntent(getIntent(), "DriverInfo", DriverInfo.class.getName());

        // When the intent yields no DriverInfo, a toast is shown, finish is requested and none of
        // the views are filled.
        if (driverInfo == null) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            bannerViewPager.setIndicatorStyle(DensityUtils.dpToPx(50f), 0);
            setupBannerView(bannerViewPager, driverInfo.getUserDetail().getPicList());

            if (driverInfo.getLocation() != null) {
                // The distance is divided by 1000 and shown with one decimal, so 2345 gives "2.3".
                // With no location, the text "10" is shown instead.
                viewDistance.setTopText(String.format("%.1f", driverInfo.getLocation().getDistance() / 1000d));
            } else {
                viewDistance.setTopText("10");
            }

            viewStartPrice.setTopText(NumberUtil.toStringSafe(driverInfo.getUserDetail().getThredholdFee()));

            setText(R.id.tv_age, String.format("年龄：<font color='#fe6a32'>%s</font> 岁", driverInfo.getUserDetail().getAge()), true);
            setText(R.id.tv_high, String.format("身高：<font color='#fe6a32'>%s</font> CM", driverInfo.getUserDetail().getHeight()), true);
            setText(R.id.tv_weight, String.format("体重：<font color='#fe6a32'>%s</font> KG", driverInfo.getUserDetail().getWeight()), true);

            setText(R.id.navigation_title_tv, driverInfo.getDisplayName());

            String tag = driverInfo.getUserDetail().getTag();
            int padding = DensityUtils.dpToPx(10f);
            if (StringUtils.isNotBlank(tag)) {
                // StringUtils.split treats runs of commas as one separator and drops empty pieces,
                // so "a,,b" yields two tags.
                String[] tagArr = StringUtils.split(tag, ",");
                int tagId[] = {R.drawable.tag_icon1, R.drawable.tag_icon2, R.drawable.tag_icon3, R.drawable.tag_icon4};
                layoutTag.removeAllViews();
                for (int i = 0; i < tagArr.length; i++) {
                    TextView textView = new TextView(this);
                    textView.setBackgroundResource(R.drawable.shape_oval_gray_border);
                    textView.setCompoundDrawablePadding(padding);
                    // Icons cycle through the four drawables by index, so the fifth tag (i = 4)
                    // gets tag_icon1 again.
                    textView.setCompoundDrawablesWithIntrinsicBounds(tagId[i % tagId.length], 0, 0, 0);
                    textView.setText(tagArr[i]);
                    textView.setGravity(Gravity.CENTER);
                    // With padding at 10 dp, each tag gets 10 dp horizontal padding, 5 dp vertical
                    // padding and 5 dp margins on both sides.
                    textView.setPadding(padding, padding / 2, padding, padding / 2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = padding / 2;
                    params.rightMargin = padding / 2;
                    textView.setLayoutParams(params);

                    layoutTag.addView(textView);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPair pair) {
        // Only a pair whose first value equals this driver's uid applies. Its second value becomes
        // the remark name, and the title is recomputed from getDisplayName.
        if (pair != null && StringUtils.equals(pair.getFirst(), driverInfo.getUid())) {
            driverInfo.setRemarkName(pair.getSecond());
            setText(R.id.navigation_title_tv, driverInfo.getDisplayName());
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_iv)
    void clickShare() {
        // The first tap asks the presenter for a URL, and sharing happens in onLoadShareSuccess;
        // later taps reuse the cached URL.
        if (StringUtils.isBlank(shareUrl)) {
            memberPresenter.loadShare(driverInfo.getUid());
        } else {
            doShare();
        }
    }

    @OnClick(R.id.btn_chat)
    void clickChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // Driver chat opens only after onLoadSuccess has set chatToDriver. Otherwise the
        // customer-service contact from App is passed, and IsServiceIM marks the chat as a service
        // one.
        if (chatToDriver) {
            intent.putExtra("DriverInfo", driverInfo);
        } else {
            intent.putExtra("DriverInfo", App.getInstance().getCustomerService());
            intent.putExtra("IsServiceIM", true);
        }
        startActivity(intent);
    }

    @OnClick(R.id.btn_drive)
    void clickCreateOrder() {
        Intent intent = new Intent(this, OrderCreateActivity.class);
        intent.putExtra("DriverInfo", driverInfo);
        startActivity(intent);
    }

    @Override
    public void onLoadShareSuccess(String shareUrl) {
        // A blank URL is not cached and nothing opens, so the next tap asks again.
        if (StringUtils.isNotBlank(shareUrl)) {
            this.shareUrl = shareUrl;
            doShare();
        }
    }

    private void doShare() {
        Intent shareIntent = new Intent(DriverDetailActivity.this, ShareActivity.class);
        shareIntent.putExtra("share_icon_url", driverInfo.getUserDetail().getHeadPic());
        shareIntent.putExtra("share_title", "主人，今晚我可以为您开车，送您回家哦，快来点我吧");
        shareIntent.putExtra("share_content", StringUtils.defaultString(driverInfo.getUserDetail().getTag()) + "的我就在星途代驾，喜欢我就来下单吧～");
        shareIntent.putExtra("share_url", shareUrl);
        startActivity(shareIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadSuccess(ChatOrder order) {
        if(order != null){
            OrderDetail orderDetail = order.getOrderInfo();
            // The status must equal "access" exactly, case included; any other reply leaves the
            // service mode set in onResume.
            if(orderDetail != null && StringUtils.equals(orderDetail.getOrderStatus(), "access")){
                chatToDriver = true;
                btnChat.setText("聊天");
            }
        }
    }
}
