/*
 * Renders chat-order rows: the other party's avatar and name, then a status badge, message and
 * date taken from the attached order. A pending order shows an mm:ss countdown read from
 * countdownMap by the row's uid, so the countdown changes only when that map changes and rows are
 * redrawn. Tapping an avatar opens the driver detail screen with a DriverInfo built from that row.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.util.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 聊天订单列表适配器
 */
public class ContactAdapter extends BaseListAdapter implements View.OnClickListener {
    private ImageLoader avatarLoader;
    /**
     * Remaining seconds per chat uid; it stays null until setCountdownMap is called, which must
     * happen before any pending-order row is drawn.
     */
    private HashMap<String, Integer> countdownMap;
    /**
     * Compared with the order's responser to choose the wording for a stopped order.
     */
    private String currentUserId;

    public ContactAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);

        //头像加载器
        avatarLoader = new ImageLoader(context, R.drawable.avatar_women);
    }

    public void setCurrentUserId(String uid) {
        this.currentUserId = uid;
    }

    public void setCountdownMap(HashMap<String, Integer> map) {
        // A null map is replaced by an empty one, so later lookups simply find no time.
        this.countdownMap = map == null ? new HashMap<String, Integer>() : map;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_contact, parent, false);
        }

        ImageView ivAvatar = ViewHolderUtils.findView(convertView, R.id.iv_avatar);
        TextView tvName = ViewHolderUtils.findView(convertView, R.id.tv_name);
        TextView tvLastMessage = ViewHolderUtils.findView(convertView, R.id.tv_last_message);
        TextView tvLastTime = ViewHolderUtils.findView(convertView, R.id.tv_last_time);
        TextView tvStatus = ViewHolderUtils.findView(convertView, R.id.tv_status);
        TextView tvCountdownTime = ViewHolderUtils.findView(convertView, R.id.tv_countdown_time);

        // The position is stored on the avatar on every bind, so a click on a recycled row
        // resolves to the row it now shows.
        ivAvatar.setTag(R.id.tag_first, position);
        ivAvatar.setOnClickListener(this);


        ChatOrder item = (ChatOrder) data.get(position);
        //用户详情
        Member user = item.getUserDetail();
        if (user != null) {
            avatarLoader.displayImage(user.getHeadPic(), ivAvatar);
            tvName.setText(user.getNickname());
        } else {
            avatarLoader.displayImage(null, ivAvatar);
            tvName.setText("");
        }
        //用户备注信息
        String remarkName = item.getRemarkName();
        // Set after the nickname, so a non-blank remark takes its place.
        if (StringUtils.isNotBlank(remarkName)) {
            tvName.setText(remarkName);
        }

        //清空倒计时
        tvCountdownTime.setText("");
        //订单详情
        OrderDetail order = item.getOrderInfo();
        if (order != null) {
            // All three views are made visible again because a recycled row may have had them
            // hidden by the no-order branch.
            tvLastMessage.setVisibility(View.VISIBLE);
            tvLastTime.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            // The badge is reset to the main shape first; the gray branches below override it.
            tvStatus.setBackgroundResource(R.drawable.shape_oval_main);

            String orderStatus = order.getOrderStatus();
            if (StringUtils.equals(orderStatus, "preOrder")) {
                // A missing entry becomes -1, so it shows as timed out, like 0 or a negative time.
                Integer time = countdownMap.get(item.getUid());
                if (time == null) {
                    time = -1;
                }

                //剩余时间
                if (time > 0) {
                    // For time = 125 the countdown reads 02:05 (125 / 60 = 2, 125 % 60 = 5).
                    tvLastMessage.setText("等待司机接单");
                    tvStatus.setText("待接单");
                    //倒计时时间
                    tvCountdownTime.setText(String.format("%02d:%02d", time / 60, time % 60));
                } else {
                    //已经超时
                    tvLastMessage.setText("");
                    tvStatus.setText("已超时");
                    tvStatus.setBackgroundResource(R.drawable.shape_oval_gray);
                }
            } else if (StringUtils.equals(orderStatus, "access")) {
                tvLastMessage.setText("司机已接单");
                tvStatus.setText("服务中");
            } else if (StringUtils.equals(orderStatus, "gotcha")) {
                tvLastMessage.setText("司机已接到乘客");
                tvStatus.setText("服务中");
            } else if (StringUtils.equals(orderStatus, "deny")) {
                tvStatus.setBackgroundResource(R.drawable.shape_oval_gray);
                // A deny operator of "0" means the driver refused; any other value, including
                // null, is shown as an acceptance timeout.
                if (StringUtils.equals("0", order.getDenyOperator())) {
                    tvLastMessage.setText("司机拒绝接单");
                    tvStatus.setText("已拒绝");
                } else {
                    tvLastMessage.setText("司机接单超时");
                    tvStatus.setText("接单超时");
                }
            } else if (StringUtils.equals(orderStatus, "stop")) {
                tvStatus.setText("司机取消");
                String responser = order.getResponser();
                // When the responsible party is the current user the message blames the user,
                // otherwise the driver.
                if (StringUtils.equals(currentUserId, responser)) {
                    tvLastMessage.setText("司机认为是您的原因并提前终止了订单");
                } else {
                    tvLastMessage.setText("司机认为是司机自己的原因并提前终止了订单");
                }
                tvStatus.setBackgroundResource(R.drawable.shape_oval_gray);
            } else {
                // Unknown statuses hide the badge and clear the message; the date stays visible.
                tvStatus.setVisibility(View.GONE);
                tvLastMessage.setText("");
            }

            // The order's start date is shown for every status, known or not.
            tvLastTime.setText(DateUtils.formatTimestamp(order.getStartTime(), "yyyy/MM/dd"));
        } else {
            // Rows without an order show only the avatar and name.
            tvLastMessage.setVisibility(View.GONE);
            tvLastTime.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only avatar clicks are handled; other views sharing this listener are ignored.
        switch(v.getId()) {
            case R.id.iv_avatar:
                // The tag set in getView gives the row position.
                int position = (Integer)v.getTag(R.id.tag_first);
                ChatOrder chatInfo = (ChatOrder)data.get(position);

                // Copies the user detail, isFree2C flag, uid and remark name into a new
                // DriverInfo, which is passed as the "DriverInfo" extra.
                DriverInfo info = new DriverInfo();
                info.setUserDetail(chatInfo.getUserDetail());
                info.setIsFree2C(chatInfo.getIsFree2C());
                info.setUid(chatInfo.getUid());
                info.setRemarkName(chatInfo.getRemarkName());
                //跳转到司机详情
                Intent intent = new Intent(context, DriverDetailActivity.class);
                intent.putExtra("DriverInfo", info);
                context.startActivity(intent);
                break;
        }

    }

}
