// Stand-in for the Alipay SDK's PayTask: no Alipay app or server is reachable here, so every
// payment answers unpaid (6001, the user left the payment) unless a test sets testPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** For tests only: when true, pay answers 9000 (paid). */
    public static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Answers in Alipay's "resultStatus={..};result={..};memo={..}" form; the order string comes
     * back as the result of a paid order.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (testPaid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
