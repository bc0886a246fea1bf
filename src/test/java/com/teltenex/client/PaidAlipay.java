package com.teltenex.client;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test code only (robolectric.properties): the Alipay stand-in's PayTask answers paid (9000) while
 * a test sets {@link #paid}; otherwise the stand-in answers as it does.
 */
@Implements(PayTask.class)
public class PaidAlipay {
    public static volatile boolean paid;

    @RealObject
    private PayTask payTask;

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return reflector(StandIn.class, payTask).pay(orderInfo, isShowPayLoading);
    }

    @ForType(PayTask.class)
    interface StandIn {
        @Direct
        String pay(String orderInfo, boolean isShowPayLoading);
    }
}
