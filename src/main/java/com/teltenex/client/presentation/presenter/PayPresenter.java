/*
 * Requests a payment order for Alipay (payType 1) or WeChat Pay (payType 2) through one shared
 * method, and parses the reply for each channel before handing it to the view.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.model.entity.WechatPayInfo;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.PayCommand;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.PayView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter implements PayView {
    public PayPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void payByAlipay(int amount) {
        requestPayment(amount, 1);
    }

    @Override
    public void payByWechat(int amount) {
        requestPayment(amount, 2);
    }

    private void requestPayment(final int amount, final int payType) {
        ((PayResultView) view).showLoadingView();

        PayCommand cmd = new PayCommand(context, amount, payType, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ((PayResultView) view).dismissLoadingView();
                // Branches on the channel the caller chose, not on the content of the response.
                if (payType == 1) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String requestUrl = object.optString("requestUrl");
                        // The server's amount wins when present; otherwise the requested amount is
                        // used. For example, a request for 100 with no "amount" field gives 100.0.
                        double realAmount = object.optDouble("amount", amount);
                        ((PayResultView) view).onAlipaySuccess(requestUrl, realAmount);
                    } catch (JSONException e) {
                        // Unparsable JSON only prints the stack trace, and no view callback runs.
                        e.printStackTrace();
                    }
                } else {
                    // Any payType other than 1 takes this branch; a null parse result skips
                    // onWechatSuccess.
                    WechatPayInfo info = JsonUtils.fromJson(result, WechatPayInfo.class);
                    if (info != null) {
                        ((PayResultView) view).onWechatSuccess(info);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }
}
