/*
 * Runs member requests for a screen. Each method casts the shared view to the nested view it
 * expects, shows loading, builds a command or task with an ApiCallback and executes it. On success
 * the callback dismisses loading and hands the result to the view; on error it passes code and
 * message to BasePresenter.showError. The view must implement the nested interface of whichever
 * method is called, or the cast throws ClassCastException. Only loadBalance changes shared state,
 * writing the new balance into the stored member.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.BalanceCommand;
import com.teltenex.client.model.request.DriverDetailCommand;
import com.teltenex.client.model.request.ShareTask;
import com.teltenex.client.model.request.UserAuthTask;
import com.teltenex.client.util.ToastUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class MemberPresenter extends BasePresenter implements MemberView {
    public MemberPresenter(Context context, BaseView baseView) {
        super(context, baseView);
    }

    @Override
    public void uploadAuthVideo(String videoPath, String carModel) {
        // A blank path stops here, before any loading view or upload, and the user gets a toast
        // instead.
        if (StringUtils.isBlank(videoPath)) {
            ToastUtil.show("\u8bf7\u62cd\u6444\u60a8\u7684\u5f62\u8c61\u89c6\u9891");
            return;
        }
        File file = new File(videoPath);
        // The file is also checked on disk, so a deleted or never-written video is caught here
        // rather than by the upload task.
        if (!file.exists()) {
            ToastUtil.show("\u89c6\u9891\u4e0d\u5b58\u5728");
            return;
        }

        ((AuthSuccessView) view).showLoadingView();
        UserAuthTask task = new UserAuthTask(context, videoPath, carModel, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ((AuthSuccessView) view).dismissLoadingView();
                ToastUtil.show("\u63d0\u4ea4\u6210\u529f");

                ((AuthSuccessView) view).onAuthSuccess();
            }

            @Override
            public void onError(int code, String message) {
                // Error handling goes to showError; this callback does not dismiss the loading
                // view itself.
                showError(code, message);
            }
        });

        task.execute();
    }

    @Override
    public void loadBalance() {
        ((BalanceView) view).showLoadingView();
        BalanceCommand command = new BalanceCommand(context, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                ((BalanceView) view).dismissLoadingView();
                // A null or negative balance is ignored after loading is dismissed, with neither
                // the member nor the view updated: -1 keeps the old balance, while 0 is accepted
                // and saved.
                if (null == response || response.intValue() < 0) return;

                // The stored member is updated and saved before the view callback, so a view that
                // reads the member sees the new balance; with no stored member, only the view is
                // told.
                Member member = App.getComponents().getUserManager().getMember();
                if (null != member) {
                    member.setBalance(response);
                    App.getComponents().getUserManager().save(member);
                }
                ((BalanceView) view).onLoadBalanceSuccess(response.intValue());
            }

            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        command.execute();
    }

    @Override
    public void loadShare(String userId){
        ((ShareView) view).showLoadingView();
        // userId goes to ShareTask with no check, and the returned string reaches the view
        // unchanged.
        ShareTask task = new ShareTask(context, userId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ((ShareView) view).dismissLoadingView();
                ((ShareView) view).onLoadShareSuccess(response);
            }

            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        task.execute();
    }

    @Override
    public void loadChatOrder(String uid) {
        ((ChatOrderView) view).showLoadingView();
        // The uid is looked up through DriverDetailCommand, whose result is a ChatOrder; a null
        // response is still passed on to onLoadSuccess.
        DriverDetailCommand command = new DriverDetailCommand(context, uid, new ApiCallback<ChatOrder>() {
            @Override
            public void onSuccess(ChatOrder response) {
                ((ChatOrderView) view).dismissLoadingView();
                ((ChatOrderView) view).onLoadSuccess(response);
            }

            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        command.execute();
    }
}
