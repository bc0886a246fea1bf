/*
 * Single lazily created manager that keeps the friend list set by the callback of the last
 * successful MyDetailCommand. isFriend checks only that in-memory list, and addFriendIfAbsent
 * sends FriendAddCommand only when the uid is not in it. Until a refresh succeeds, isFriend
 * returns false for every uid. Friends added here do not enter the list until the next refresh.
 */
package com.teltenex.client.other;

import android.content.Context;

import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.FriendAddCommand;
import com.teltenex.client.model.request.MyDetailCommand;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 好友管理者， 单例
 */
public class FriendManager {
	private static FriendManager instance;
	private List<ChatOrder> friends;

	private FriendManager() {

	}

	public static FriendManager getInstance() {
		if (instance == null) {
			instance = new FriendManager();
		}
		return instance;
	}

	/**
	 * 刷新friend
	 */
	public void refreshFriends(Context context) {
		fetchFriends(context);
	}

	private void fetchFriends(Context context) {
		new MyDetailCommand(context, new ApiCallback<ContactsInfo>() {
			@Override
			public void onSuccess(ContactsInfo contactsInfo) {
				// A null result keeps the previous list; a result whose friends list is null
				// clears it.
				if (contactsInfo != null) {
					friends = contactsInfo.getFriends();
				}
			}

			@Override
			public void onError(int code, String msg) {
				LogUtil.logError("friend", String.format("list--fail: %s(code:%s)", msg, code));
			}
		}).execute();
	}

	/**
	 * 添加好友
	 */
	public void addFriend(final Context context, String friendUid) {
		// On success this only logs; the local friends list is left unchanged.
		new FriendAddCommand(context, friendUid, new ApiCallback<String>() {
			@Override
			public void onSuccess(String data) {
				LogUtil.logInfo("friend", "add friend success");
			}

			@Override
			public void onError(int code, String msg) {
				LogUtil.logError("friend", String.format("add--fail: %s(code:%s)", msg, code));
			}
		}).execute();
	}

	/**
	 * 判断一个人是否已经是好友
	 */
 	public boolean isFriend(String uid) {
		// Exact, case-sensitive comparison with each ChatOrder's own uid.
		if (friends != null && friends.size() > 0) {
			for (ChatOrder chatOrder : friends) {
				if (StringUtils.equals(uid, chatOrder.getUid())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decides from the cached list, so a stale list can send a duplicate add. The already-a-friend
	 * case is logged through logError.
	 */
	public void addFriendIfAbsent(Context context, String uid) {
		if (!isFriend(uid)) {
			addFriend(context, uid);
		} else {
			LogUtil.logError("friend", "is friend now");
		}
	}
}
