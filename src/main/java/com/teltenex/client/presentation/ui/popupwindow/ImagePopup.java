/*
 * Full-screen popup that shows one image from a URL. showImage hands the URL and the ImageView to
 * ImageLoader and then shows the window centered, and tapping layout_parent dismisses it.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;

public class ImagePopup extends BasePopupWindow
        implements View.OnClickListener {
    private ImageView imageView;
    private Context context;
    private ImageLoader imageLoader;

    public ImagePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_image_display, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
        imageLoader = new ImageLoader(context, 0);
    }

    @Override
    public void initViews() {
        // Assigned during construction, so imageView exists before any showImage call.
        imageView = (ImageView) findView(R.id.iv_photo);
        findView(R.id.layout_parent).setOnClickListener(this);
    }

    public void showImage(View parent,String imageUrl) {
        imageLoader.displayImage(imageUrl,imageView);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only layout_parent is registered with this listener, so it is the only click this class
        // handles.
        switch (v.getId()) {
            case R.id.layout_parent:
                dismiss();
                break;
        }
    }

}
