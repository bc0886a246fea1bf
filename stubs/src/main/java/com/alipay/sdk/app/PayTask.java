// Stand-in for the Alipay SDK's PayTask: no Alipay app or server is reachable here, so every
// payment answers unpaid (6001, the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's "resultStatus={..};result={..};memo={..}" form. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
