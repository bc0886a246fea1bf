/*
 * Dialog fragment that shows only the dialog_progress layout in an untitled, transparent window
 * that ignores touches outside it and uses the CustomDialog window animations.
 */
package com.teltenex.client.presentation.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teltenex.client.R;

public class ProgressFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Only outside touches are blocked; unlike LoadingDialog, the back key can still cancel
        // it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialog;

        return inflater.inflate(R.layout.dialog_progress, container);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Passes straight to DialogFragment.show; unlike MessageDialog, failures are not caught
        // here.
        super.show(manager, tag);
    }
}
