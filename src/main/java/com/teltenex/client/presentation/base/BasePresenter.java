/*
 * Shared base for presenters: it holds the context and view given at construction, and it routes
 * API errors to whichever loading and message abilities the view implements.
 */
package com.teltenex.client.presentation.base;

import android.content.Context;

import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

public abstract class BasePresenter {
    public Context context;

    public BaseView view;

    protected String tag = getClass().getSimpleName();

    public BasePresenter(Context context, BaseView view){
        this.context=context;
        this.view=view;
    }

    public void showError(int errorCode, String errorMsg) {
        if (view instanceof LoadingView) {
            ((LoadingView) view).dismissLoadingView();
        }
        if (view instanceof MessageView) {
            // For errorMsg "timeout" and errorCode 500 the shown text is "timeout(code:500)".
            String msg = String.format("%s(code:%s)", errorMsg, errorCode);
            ((MessageView) view).showMessage(msg);
        }
    }
}
