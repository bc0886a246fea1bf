/*
 * Holds two ChatOrder lists, chat orders and friends. FriendManager keeps only the friends list
 * from the MyDetailCommand result.
 */
package com.teltenex.client.model.entity;

import com.teltenex.client.model.api.response.ChatOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 我的好友和订单列表
 */
@SuppressWarnings("serial")
public class ContactsInfo implements Serializable {
	private List<ChatOrder> chatOrders;
	private List<ChatOrder> friends;

	public ContactsInfo() {

	}

	/**
	 * The given list references are stored as they are, and null is accepted.
	 */
	public ContactsInfo(List<ChatOrder> chatOrders, List<ChatOrder> friends) {
		this.chatOrders = chatOrders;
		this.friends = friends;
	}

	public List<ChatOrder> getChatOrders() {
		return chatOrders;
	}

	public void setChatOrders(List<ChatOrder> chatOrders) {
		this.chatOrders = chatOrders;
	}

	public List<ChatOrder> getFriends() {
		return friends;
	}

	public void setFriends(List<ChatOrder> friends) {
		this.friends = friends;
	}
}
