/*
 * Progress dialog with the CustomDialog style and the dialog_progress layout; it cannot be
 * cancelled, so the code that shows it must dismiss it.
 */
package com.teltenex.client.presentation.ui.fragment;

import android.app.Dialog;
import android.content.Context;

import com.teltenex.client.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCancelable(false);
        setContentView(R.layout.dialog_progress);
    }
}
