/*
 * Two-page dialog for cancelling an order. showAtCenter opens the first page (remainedLayout) with
 * no reason selected. The two reason buttons switch to the second page (reasonLayout), label its
 * four reason views from the matching string array and remember the role. Picking a view records
 * its index in selectedReason and restyles it. btn_ok turns the index into text and passes it with
 * the role to the CancelListener, while back and cancel return to the first page and the backdrop
 * and close icon dismiss.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.TextStyleUtil;
import com.teltenex.client.util.ToastUtil;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class OrderCancelPopup extends BasePopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Same length and order as reasonIds: index i here is index i in meReasons and driverReasons.
     */
    private TextView[] reasonViews;
    private EditText reasonInput;
    private View remainedLayout;
    private View reasonLayout;
    private TextView titleText;
    private TextView messageText;
    private CancelListener cancelListener;
    /**
     * Index into reasonViews, or -1 for none; 3 means the free-text reason taken from reasonInput.
     */
    private int selectedReason = -1;
    // 1: own reasons, 2: driver reasons
    private int role = 1;
    private int highlightColor = Color.parseColor("#fe6a32");
    /**
     * Each reason array must hold at least reasonIds.length entries, since showReasonPage reads
     * reasons[i] for every id.
     */
    private static final int[] reasonIds = new int[]{
            R.id.tv_reason1, R.id.tv_reason2, R.id.tv_reason3, R.id.tv_reason4
    };
    private static final String[] driverReasons = new String[]{
            "司机嫌远", "司机误接单", "司机临时有事", "其他"
    };
    private static final String[] meReasons = new String[]{
            "临时有事", "误点单", "觉得价格不合适", "其他"
    };

    public OrderCancelPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_order_cancel, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    @Override
    public void initViews() {
        remainedLayout = findView(R.id.layout_remained);
        messageText = (TextView) findView(R.id.tv_message);
        reasonLayout = findView(R.id.layout_reason);
        titleText = (TextView) findView(R.id.tv_title);
        reasonInput = (EditText) findView(R.id.edit_reason);

        // Four slots to match the four ids; the loop below indexes this array by position in
        // reasonIds.
        reasonViews = new TextView[4];
        for (int i = 0; i < reasonIds.length; i++) {
            reasonViews[i] = (TextView) findView(reasonIds[i]);
            reasonViews[i].setOnClickListener(this);
        }

        findView(R.id.layout_parent).setOnClickListener(this);
        // The two page containers get this listener too. Their ids match no case in onClick, so
        // taps on them are taken and do not reach layout_parent's dismiss.
        remainedLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);

        findView(R.id.iv_close).setOnClickListener(this);
        findView(R.id.btn_me_reason).setOnClickListener(this);
        findView(R.id.btn_driver_reason).setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * This overloads rather than overrides the base setCallback: this popup reports only to
     * CancelListener and never reads the base Callback.
     */
    public void setCallback(CancelListener callback) {
        this.cancelListener = callback;
    }

    @Override
    public void showAtCenter(View parent) {
        remainedLayout.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        selectedReason = -1;
        // Passes character range 32 to 38 of the message and highlightColor to TextStyleUtil on
        // every show.
        TextStyleUtil.highlightText(messageText, 32, 38, highlightColor, 0);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parent:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_me_reason:
                showReasonPage(1);
                break;
            case R.id.btn_driver_reason:
                showReasonPage(2);
                break;
            case R.id.btn_ok: {
                if (selectedReason < 0) {
                    ToastUtil.show("请选择取消原因");
                } else {
                    String reason = "";
                    // The fourth option ignores its label and requires typed text of at least five
                    // characters after trimming. The inner break leaves the switch with the popup
                    // still open. Example: typing "  ok  " trims to "ok", length 2, so a toast
                    // shows and nothing is sent.
                    if (selectedReason == 3) {
                        reason = reasonInput.getText().toString().trim();
                        if (StringUtils.isBlank(reason) || StringUtils.length(reason) < 5) {
                            ToastUtil.show("具体原因不少于5个字");
                            break;
                        }
                    } else if (role == 1) {
                        reason = meReasons[selectedReason];
                    } else {
                        reason = driverReasons[selectedReason];
                    }
                    if (cancelListener != null) {
                        // The listener gets the role (1 or 2) and a map whose single key is
                        // reason.
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("reason", reason);
                        cancelListener.onSubmit(role, data);
                    }
                    // Dismisses even without a listener, and only after the listener has run.
                    dismiss();
                }
                break;
            }
            case R.id.btn_cancel:
            case R.id.iv_back: {
                // Going back returns to the first page; showReasonPage clears the selection.
                remainedLayout.setVisibility(View.VISIBLE);
                reasonLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_reason1:
                selectReason(0);
                break;
            case R.id.tv_reason2:
                selectReason(1);
                break;
            case R.id.tv_reason3:
                selectReason(2);
                break;
            case R.id.tv_reason4:
                selectReason(3);
                break;
        }
    }

    /**
     * The parameter shadows the field, and this.role keeps it for btn_ok. Re-entering the page
     * resets the selection and styles, so a choice made under one role never carries into the
     * other.
     */
    private void showReasonPage(int role) {
        this.role = role;
        remainedLayout.setVisibility(View.GONE);
        reasonLayout.setVisibility(View.VISIBLE);
        titleText.setText(role == 1 ? "我的原因" : "司机原因");
        selectedReason = -1;
        String[] reasons = role == 1 ? meReasons : driverReasons;
        for (int i = 0; i < reasonIds.length; i++) {
            reasonViews[i].setText(reasons[i]);
            styleReason(reasonViews[i], false);
        }
    }

    private void selectReason(int index) {
        // Tapping the selected item again does nothing. The range check skips unstyling when
        // nothing is selected (-1).
        if (selectedReason != index) {
            if (selectedReason >= 0 && selectedReason < reasonViews.length) {
                styleReason(reasonViews[selectedReason], false);
            }
            styleReason(reasonViews[index], true);
            selectedReason = index;
        }
    }

    private void styleReason(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.shape_oval_main_border);
            // Puts the radio drawable in the right-hand compound slot; 0 clears the other sides.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_has_checked, 0);
            textView.setTextColor(highlightColor);
        } else {
            textView.setBackgroundResource(R.drawable.shape_oval_gray_border);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_un_check, 0);
            textView.setTextColor(Color.GRAY);
        }
        // Also sets the view's selected state, so state-dependent drawables follow the same
        // choice.
        textView.setSelected(selected);
    }

    public interface CancelListener {
        void onSubmit(int role, HashMap<String, Object> params);
    }
}
