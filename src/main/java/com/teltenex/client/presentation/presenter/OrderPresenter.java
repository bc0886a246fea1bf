/*
 * Handles order and friend actions: order history, red packets, order status changes, removing a
 * chat order and remark names. Each method shows loading on the view interface it casts to, runs
 * one command or task, dismisses loading on success and forwards the result; errors go to
 * showError. sendRedPackage also updates and saves the stored member's balance. saveRemark writes
 * the remark name into DriverCache before notifying the view.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.ChangeOrderStatusCommand;
import com.teltenex.client.model.request.FriendRemarkCommand;
import com.teltenex.client.model.request.FriendRemoveCommand;
import com.teltenex.client.model.request.OrderListCommand;
import com.teltenex.client.model.request.SendRedPacketTask;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter extends BasePresenter implements OrderView {
    public OrderPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void loadOrderHistory() {
        ((OrderHistoryView) view).showLoadingView();

        // Loading is dismissed only by the success path or by showError, which dismisses it when
        // the view is a LoadingView.
        OrderListCommand cmd = new OrderListCommand(context, new ApiCallback<List<OrderInfo>>() {
            @Override
            public void onSuccess(List<OrderInfo> orderInfos) {
                ((OrderHistoryView) view).dismissLoadingView();
                ((OrderHistoryView) view).onLoadHistorySuccess(orderInfos);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    /**
     * The success string depends on the inputs. A blank orderId with a null startLocation
     * returns a bare balance; anything else returns JSON with balance and oid.
     */
    @Override
    public void sendRedPackage(final int bonus, String to, String orderId, long appointment,
                               MyLocation startLocation, MyLocation endLocation) {
        ((RedPackageView) view).showLoadingView();

        // orderId and startLocation are read inside the callback to choose how the response string
        // is parsed.
        SendRedPacketTask task = new SendRedPacketTask(context, bonus, to, orderId, appointment,
                startLocation, endLocation, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((RedPackageView) view).dismissLoadingView();

                if (StringUtils.isBlank(orderId) && startLocation == null) { // 返回内容为余额
                    // A response that is not an integer gives -1, so nothing is saved and no
                    // success callback fires. For example, "120" gives a balance of 120 and "abc"
                    // gives -1.
                    int balance = NumberUtil.parseIntOrDefault(s, -1);
                    if (balance >= 0) {
                        // The balance is written only when the user manager holds a member; the
                        // view is told either way once the balance has parsed.
                        Member member = App.getComponents().getUserManager().getMember();
                        if (member != null) {
                            member.setBalance(balance);
                            App.getComponents().getUserManager().save(member);
                        }

                        ((RedPackageView) view).onSendRedPackageSuccess(bonus, balance, null);
                    }
                } else {// 返回内容为包含余额和订单号的JSON
                    try {
                        JSONObject object = new JSONObject(s);
                        // optInt yields 0 when balance is missing, so JSON with only an oid stores
                        // a zero balance.
                        int balance = object.optInt("balance");
                        String oid = object.optString("oid");
                        // A blank or missing oid is treated as a failure to create the order, and
                        // only a toast is shown.
                        if (StringUtils.isNotBlank(oid)) {
                            Member member = App.getComponents().getUserManager().getMember();
                            if (member != null) {
                                member.setBalance(balance);
                                App.getComponents().getUserManager().save(member);
                            }

                            ((RedPackageView) view).onSendRedPackageSuccess(bonus, balance, oid);
                        } else {
                            ToastUtil.show("创建订单失败");
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; loading is already dismissed, and
                        // the view gets no callback.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        task.execute();
    }

    /**
     * Sends params through ChangeOrderStatusCommand. On success the same map and type go back to the
     * view.
     */
    @Override
    public void updateOrderStatus(final HashMap<String, Object> params, final int type) {
        ((OrderDetailView) view).showLoadingView();

        ChangeOrderStatusCommand cmd = new ChangeOrderStatusCommand(context, params, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((OrderDetailView) view).dismissLoadingView();
                ((OrderDetailView) view).onOrderStatusUpdated(type, params);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    /**
     * Success is reported as type 4 with null data.
     */
    @Override
    public void removeChatOrder(String orderId) {
        ((OrderDetailView) view).showLoadingView();
        FriendRemoveCommand cmd = new FriendRemoveCommand(context, orderId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((OrderDetailView) view).dismissLoadingView();
                ((OrderDetailView) view).onOrderStatusUpdated(4, null);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    @Override
    public void saveRemark(final String friendId, final String remark) {
        ((RemarkView) view).showLoadingView();

        FriendRemarkCommand cmd = new FriendRemarkCommand(context, friendId, remark, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((RemarkView) view).dismissLoadingView();

                // The cache update comes before onRemarkSuccess, so the new remark is already
                // stored when the view reacts.
                DriverCache.getInstance().updateRemarkName(friendId, remark);

                ((RemarkView) view).onRemarkSuccess(remark);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }
}
