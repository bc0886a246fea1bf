/*
 * Pairs a member profile with an order detail, along with a remark name, the isFree2C value and a
 * uid of its own. ContactsInfo keeps lists of these, and FriendManager matches friends by this
 * uid.
 */
package com.teltenex.client.model.api.response;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChatOrder implements Serializable {
    private Member userDetail;
    private Integer isFree2C;
    private String remarkName;
    private String uid;
    private OrderDetail orderInfo;

    public ChatOrder() {

    }

    /**
     * Only the member and the order are set here; isFree2C, remarkName and uid stay null until
     * their setters run.
     */
    public ChatOrder(Member userDetail, OrderDetail orderInfo) {
        this.userDetail = userDetail;
        this.orderInfo = orderInfo;
    }

    public Member getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(Member userDetail) {
        this.userDetail = userDetail;
    }

    public OrderDetail getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderDetail orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public Integer getIsFree2C() {
        return isFree2C;
    }

    public void setIsFree2C(Integer isFree2C) {
        this.isFree2C = isFree2C;
    }

    /**
     * This uid is separate from userDetail's uid, and FriendManager.isFriend compares only this
     * one.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
