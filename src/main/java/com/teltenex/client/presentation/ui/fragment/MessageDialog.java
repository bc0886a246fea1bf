/*
 * Confirmation dialog fragment with a title, a message and up to two buttons, all fixed at
 * construction. A chain of constructors defaults the title, message and OK text and leaves the
 * cancel text and both callbacks null. onCreateView styles the window and inflates dialog_alert,
 * then setupViews fills it: a message containing both "<" and "</" is rendered as centred HTML,
 * and a button whose text is blank is hidden. A click on either button dismisses the dialog before
 * running that button's callback, if one is set. show catches failures from the fragment manager
 * and falls back to a toast of the message.
 */
package com.teltenex.client.presentation.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.DensityUtils;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("ValidFragment")
public class MessageDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String message;
    private String okText;
    private String cancelText;

    private ClickCallback okListener;
    private ClickCallback cancelListener;

    /**
     * Defaults to the title 标题, an empty message and the default OK text, so only the OK button
     * appears.
     */
    public MessageDialog() {
        this("标题", "");
    }

    public MessageDialog(String title, String message) {
        this(title, message, "确定");
    }

    public MessageDialog(String title, String message, String okText) {
        this(title, message, okText, null);
    }

    public MessageDialog(String title, String message, String okText, ClickCallback okListener) {
        this(title, message, okText, okListener, null, null);
    }

    public MessageDialog(String title, String message, String okText, ClickCallback okListener, String cancelText) {
        this(title, message, okText, okListener, cancelText, null);
    }

    /**
     * Every other constructor ends here; the dialog's state lives only in these fields, not in
     * fragment arguments.
     */
    public MessageDialog(String title, String message, String okText, ClickCallback okListener, String cancelText, ClickCallback cancelListener) {
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The window feature has to be requested before the content is attached, so it comes
        // first; the transparent background lets the layout's own background show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialog;
        // The width is a fixed 460 pixels, and the height follows the content.
        dialog.getWindow().setLayout(460, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(R.layout.dialog_alert, container);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        // The title takes four fifths of the screen width, e.g. 1080 * 4 / 5 = 864.
        titleParam.width = DensityUtils.getScreenWidth() * 4 / 5;
        tvTitle.setText(title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // Only text that also has a closing tag counts as HTML, so a message like "a < b" stays
        // plain.
        if (isHtml(message)) {
            tvMessage.setText(Html.fromHtml(message));
            tvMessage.setGravity(Gravity.CENTER);
        } else {
            tvMessage.setText(message);
        }
        Button btnOK = view.findViewById(R.id.btn_ok);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        if (StringUtils.isBlank(okText)) {
            btnOK.setVisibility(View.GONE);
        } else {
            btnOK.setText(okText);
            btnOK.setOnClickListener(this);
            // With no cancel button, OK is the only button and takes the
            // shape_dialog_button_bottom background.
            if (StringUtils.isBlank(cancelText)) {
                btnOK.setBackgroundResource(R.drawable.shape_dialog_button_bottom);
            }
        }
        if (StringUtils.isBlank(cancelText)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(this);
            // Mirror of the OK case: a lone cancel button gets the same bottom background.
            if (StringUtils.isBlank(okText)) {
                btnCancel.setBackgroundResource(R.drawable.shape_dialog_button_bottom);
            }
        }
    }

    private boolean isHtml(String str) {
        // contains returns false for null, so a null message counts as plain text.
        return StringUtils.contains(str, "<") && StringUtils.contains(str, "</");
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses before calling back, so callbacks never need to close the dialog
        // themselves.
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                if (null != okListener) {
                    okListener.onClick();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                if (null != cancelListener) {
                    cancelListener.onClick();
                }
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing after the host has saved its state throws; the message is then toasted so the
        // user still sees it.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(message);
        }
    }

    /**
     * Takes no arguments; it only reports that its button was clicked.
     */
    public interface ClickCallback {
        void onClick();
    }
}
