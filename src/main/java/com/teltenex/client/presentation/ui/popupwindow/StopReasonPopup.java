/*
 * Two-step stop dialog. On the first page, btn_ok_me closes the popup and reports the Integer 1 to
 * the base Callback, while btn_ok_driver switches to a second page of four reason views. There, a
 * tap records the chosen index, btn_ok reports the reason as a String, and back or cancel return
 * to the first page. The callback therefore receives either an Integer or a String, and callers
 * must tell them apart by type.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class StopReasonPopup extends BasePopupWindow
        implements View.OnClickListener {
    private static final int[] reasonIds = {
            R.id.tv_reason1, R.id.tv_reason2, R.id.tv_reason3, R.id.tv_reason4
    };
    private Context context;
    private View remainedLayout;
    private View reasonLayout;
    private TextView[] reasonViews;
    private EditText reasonInput;
    /**
     * Only selectReason writes this, so a choice survives going back and re-showing; -1 means
     * none, 3 means the typed reason.
     */
    private int selectedReason = -1;
    private int highlightColor = Color.parseColor("#fe6a32");

    public StopReasonPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_order_stop, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        this.context = context;
    }

    @Override
    public void initViews() {
        findView(R.id.btn_ok_me).setOnClickListener(this);
        findView(R.id.btn_ok_driver).setOnClickListener(this);

        remainedLayout = findView(R.id.layout_remained);
        reasonLayout = findView(R.id.layout_reason);
        reasonInput = (EditText) findView(R.id.edit_reason);
        // Sized to the four ids in reasonIds; the loop indexes it by position in that array.
        reasonViews = new TextView[4];
        for (int i = 0; i < reasonIds.length; i++) {
            reasonViews[i] = (TextView) findView(reasonIds[i]);
            reasonViews[i].setOnClickListener(this);
        }

        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_ok).setOnClickListener(this);
    }
    @Override
    public void showAtCenter(View parent) {
        // Showing leaves the visible page and the selection as they were.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_me:
                dismiss();
                if(callback!=null){
                    callback.onResult(1);
                }
                break;
            case R.id.btn_ok_driver:
                remainedLayout.setVisibility(View.GONE);
                reasonLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok: {
                if (selectedReason < 0) {
                    ToastUtil.show("请选择取消原因");
                } else {
                    String reason = "";
                    // The fourth option requires typed text of at least five characters after
                    // trimming. The inner break exits the switch and leaves the popup open.
                    if (selectedReason == 3) {
                        reason = reasonInput.getText().toString().trim();
                        if (StringUtils.isBlank(reason) || StringUtils.length(reason) < 5) {
                            ToastUtil.show("具体原因不少于5个字");
                            break;
                        }
                    } else {
                        // Other choices send the label text from the layout, since this class
                        // never sets the reason views' text.
                        reason = reasonViews[selectedReason].getText().toString();
                    }
                    // Here the callback runs before dismiss, the reverse of the btn_ok_me order.
                    if(callback!=null){
                        callback.onResult(reason);
                    }
                    dismiss();
                }
                break;
            }
            case R.id.btn_cancel:
            case R.id.iv_back: {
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
     * There is no same-index check: tapping the selected item again unstyles and restyles it, so
     * it ends up selected. Example: from 1, tapping the fourth view grays view 1, highlights view
     * 3 and stores 3.
     */
    private void selectReason(int index) {
        if (selectedReason >= 0 && selectedReason < reasonViews.length) {
            styleReason(reasonViews[selectedReason], false);
        }
        styleReason(reasonViews[index], true);
        selectedReason = index;
    }

    private void styleReason(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.shape_oval_main_border);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_has_checked, 0);
            textView.setTextColor(highlightColor);
        } else {
            textView.setBackgroundResource(R.drawable.shape_oval_gray_border);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_un_check, 0);
            textView.setTextColor(Color.GRAY);
        }
        // Keeps the view's selected state in step with the styling.
        textView.setSelected(selected);
    }
}
