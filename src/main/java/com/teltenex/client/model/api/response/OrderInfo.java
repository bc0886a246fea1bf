/*
 * Wraps one order response: JSON key complexOrder maps to the order detail and userDetailDTO to
 * the DriverInfo of the other party.
 */
package com.teltenex.client.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OrderInfo implements Serializable {
	@SerializedName("complexOrder")
	private OrderDetail orderDetail;
	@SerializedName("userDetailDTO")
	private DriverInfo userInfo;

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public DriverInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(DriverInfo userInfo) {
		this.userInfo = userInfo;
	}
}
