/*
 * Base for popups built from one inflated view. The view constructor makes the window focusable,
 * keeps the view and has the subclass wire its child views in initViews. Subclasses report results
 * through the shared Callback field from their click handlers.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow{
    protected View contentView;
    protected Callback callback;
    public BasePopupWindow(){
        super();
    }
    public BasePopupWindow(View view,int width,int height){
        super(view,width,height,true);
        this.contentView=view;
        // This runs while the subclass constructor has not yet run its body or field initializers.
        // So initViews may touch only the inflated view, and any field it sets that also has an
        // initializer is reassigned afterwards.
        initViews();
    }

    public BasePopupWindow(Context context, AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    public BasePopupWindow(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public View findView(int id){
        return contentView.findViewById(id);
    }
    public abstract void initViews();

    public void showAtCenter(View parent){
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    public void setCallback(Callback callback){
        this.callback=callback;
    }
    public interface Callback{
        void onResult(Object result);
    }
}
