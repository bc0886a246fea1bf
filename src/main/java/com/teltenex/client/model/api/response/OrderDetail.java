package com.teltenex.client.model.api.response;

import java.io.Serializable;

/**
 * 订单详情. orderStatus is one of "preOrder", "access", "gotcha", "stop" and "deny"; startTime is in
 * ms.
 */
@SuppressWarnings("serial")
public class OrderDetail implements Serializable {
    private String oid;
    private String orderStatus;
    private Long startTime;
    private Integer totalFee, dispatchingFee, orderFee;
    private DriverLocation startLocation, destinationLocation;
    private String responser, reason, denyOperator, denyMessage;

    public String getOid() {
        return oid;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public Integer getDispatchingFee() {
        return dispatchingFee;
    }

    public Integer getOrderFee() {
        return orderFee;
    }

    public DriverLocation getStartLocation() {
        return startLocation;
    }

    public DriverLocation getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * uid of the member at fault for a "stop".
     */
    public String getResponser() {
        return responser;
    }

    public String getReason() {
        return reason;
    }

    /**
     * "0" when the driver refused; anything else means the order timed out.
     */
    public String getDenyOperator() {
        return denyOperator;
    }

    public String getDenyMessage() {
        return denyMessage;
    }
}
