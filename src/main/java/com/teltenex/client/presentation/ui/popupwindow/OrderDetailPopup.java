/*
 * Popup that shows an order's fee breakdown, start time and addresses. bindDetail fills the views
 * from an OrderDetail and must run after construction, since initViews assigns those views;
 * showing is a separate showAtCenter call. btn_ok closes the popup and then notifies the base
 * Callback with null, while a tap on layout_parent closes it without notifying.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.presentation.ui.view.LabelTextView;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.TextStyleUtil;

import org.apache.commons.lang3.StringUtils;

public class OrderDetailPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView totalText;
    private LabelTextView platformMoney;
    private LabelTextView driveMoney;
    private TextView dateText;
    private TextView startAddress;
    private TextView endAddress;
    private Context context;

    public OrderDetailPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_order_detail, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    @Override
    public void initViews() {
        totalText = (TextView) findView(R.id.tv_total_money);
        platformMoney = (LabelTextView) findView(R.id.item_platform_money);
        driveMoney = (LabelTextView) findView(R.id.item_drive_money);
        dateText = (TextView) findView(R.id.tv_date_time);
        startAddress = (TextView) findView(R.id.tv_start_address);
        endAddress = (TextView) findView(R.id.tv_end_address);

        findView(R.id.layout_parent).setOnClickListener(this);
        // layout_dialog has no case in onClick. Registering it makes taps on the dialog body land
        // there instead of on layout_parent, so they do not dismiss.
        findView(R.id.layout_dialog).setOnClickListener(this);
        findView(R.id.btn_ok).setOnClickListener(this);
    }

    public void bindDetail(OrderDetail detail) {
        // Each fee is formatted with %s plus a unit suffix, so whatever the getter returns,
        // including null, is printed in its string form.
        totalText.setText(String.format("%s元", detail.getTotalFee()));
        platformMoney.setValueText(String.format("%s元", detail.getDispatchingFee()));
        driveMoney.setValueText(String.format("%s元", detail.getOrderFee()));
        // getStartTime() must be non-null, since longValue() is called on it directly; the pattern
        // prints month, day, hour and minute.
        dateText.setText(DateUtils.formatTimestamp(detail.getStartTime().longValue(),"MM月dd日 HH:mm"));
        // The range stops one short of the text length to leave the trailing unit character out:
        // total 25 becomes "25元", length 3, range 0 to 2.
        TextStyleUtil.highlightText(totalText,0,totalText.length() - 1,-100000,32);

        // A missing start location shows a placeholder, but an existing location with a blank
        // address is shown as is. The destination below needs both a location and a non-blank
        // address.
        if (detail.getStartLocation() != null) {
            startAddress.setText(detail.getStartLocation().getAddress());
        } else {
            startAddress.setText("未知位置");
        }

        if (detail.getDestinationLocation() != null && StringUtils.isNotBlank(detail.getDestinationLocation().getAddress())) {
            endAddress.setText(detail.getDestinationLocation().getAddress());
        } else {
            endAddress.setText("没有目的地");
        }
    }
    @Override
    public void showAtCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parent:
                dismiss();
                break;
            case R.id.btn_ok:
                // Closes first, then calls back, so the callback runs with the popup already
                // dismissed.
                dismiss();
                if(callback!=null){
                    callback.onResult(null);
                }
                break;
        }
    }
}
