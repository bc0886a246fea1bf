package com.teltenex.client.model.api.response;

import com.a.a.a.c_2;

import java.io.Serializable;

/**
 * Order detail paired with the user on it. Neither field gets a default, so both may be null.
 */
@SuppressWarnings("serial")
public class OrderInfo implements Serializable {
	@c_2(a = "complexOrder")
	private OrderDetail orderDetail;
	@c_2(a = "userDetailDTO")
	private OrderUser userInfo;

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public OrderUser getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(OrderUser userInfo) {
		this.userInfo = userInfo;
	}
}
