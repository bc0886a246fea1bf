/*
 * Full-screen popup offering two driver choices. Tapping item_driver_man reports 1 and
 * item_driver_woman reports 0 to a DriverChoiceListener, then the popup closes. Tapping the
 * backdrop closes it with no report. It uses its own listener interface, and the base Callback
 * field is never read here.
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

import com.teltenex.client.R;

public class DriverChoicePopup extends BasePopupWindow
        implements View.OnClickListener {
    private DriverChoiceListener listener;
    private Context context;

    public DriverChoicePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_driver_choice, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    @Override
    public void initViews() {
        // Views are wired during construction, but the listener is read only at click time, so
        // setListener may be called after construction.
        findView(R.id.item_driver_man).setOnClickListener(this);
        findView(R.id.item_driver_woman).setOnClickListener(this);
        findView(R.id.layout_parent).setOnClickListener(this);
    }

    public void setListener(DriverChoiceListener listener) {
        this.listener = listener;
    }
    @Override
    public void showAtCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is told first and the popup closed afterwards; a null listener still
            // closes the popup.
            case R.id.item_driver_man:
                if (listener != null) {
                    listener.onChoice(1);
                }
                dismiss();
                break;
            case R.id.item_driver_woman:
                if (listener != null) {
                    listener.onChoice(0);
                }
                dismiss();
                break;
            // Tapping layout_parent closes the popup without calling the listener.
            case R.id.layout_parent:
                dismiss();
                break;
        }
    }


    public interface DriverChoiceListener {
        void onChoice(int sex);
    }
}
