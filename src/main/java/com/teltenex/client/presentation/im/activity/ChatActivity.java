/*
 * Runs a one-to-one chat with another user on the EMClient chat SDK and drives an order between
 * the logged-in member and that user. The DriverInfo extra supplies the peer's id, names and
 * avatar, and loadDriverInfo then logs into chat, builds the views, registers listeners, applies
 * any order extras and reloads contacts. Order state arrives two ways: incoming messages whose ext
 * "type" is "order" go through uiHandler to handleOrderStatus, and contact reloads (on each minute
 * tick and after most status changes) land in onLoadContactsSuccess, which picks the status view
 * mode and popup. Popups call updateOrderStatus with a type from 1 to 4, and onOrderStatusUpdated
 * sends the matching prompt message to the peer.
 */
package com.teltenex.client.presentation.im.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.other.FriendManager;
import com.teltenex.client.other.event.StringPair;
import com.teltenex.client.presentation.im.ChatCacheManager;
import com.teltenex.client.presentation.im.ChatLoginHelper;
import com.teltenex.client.presentation.im.MediaPicker;
import com.teltenex.client.presentation.im.MessageSender;
import com.teltenex.client.presentation.im.mode.MessageHelper;
import com.teltenex.client.presentation.im.util.ConversationIdUtil;
import com.teltenex.client.presentation.im.view.ChatInputView;
import com.teltenex.client.presentation.im.view.ChatMessageList;
import com.teltenex.client.presentation.im.view.ChatVoiceRecorderView;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.contract.ProfileView;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.presenter.OrderPresenter;
import com.teltenex.client.presentation.presenter.ProfilePresenter;
import com.teltenex.client.presentation.ui.activity.FriendMarkerActivity;
import com.teltenex.client.presentation.ui.activity.OrderCreateActivity;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.presentation.ui.popupwindow.BasePopupWindow;
import com.teltenex.client.presentation.ui.popupwindow.OrderCancelPopup;
import com.teltenex.client.presentation.ui.popupwindow.OrderDetailPopup;
import com.teltenex.client.presentation.ui.popupwindow.RedPackagePopup;
import com.teltenex.client.presentation.ui.popupwindow.StopDriverPopup;
import com.teltenex.client.presentation.ui.popupwindow.StopReasonPopup;
import com.teltenex.client.presentation.ui.view.NavigationView;
import com.teltenex.client.presentation.ui.view.OrderStatusView;
import com.teltenex.client.presentation.ui.view.TimeButton;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.ToastUtil;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Each presenter is built with this activity as its view, so their results come back through
 * onLoadContactsSuccess, onOrderStatusUpdated, onSendRedPackageSuccess and onLoadBalanceSuccess.
 */
public class ChatActivity extends BaseAuthActivity
        implements View.OnClickListener, OrderView.OrderDetailView, OrderView.RedPackageView,
        ProfileView.ContactsView, MemberView.BalanceView {

    /**
     * Opened in setupConversation, then used by the pull-to-refresh page loads and to mark
     * incoming messages read.
     */
    protected EMConversation conversation;
    protected EMMessage selectedMessage;
    protected boolean loadingMore;

    private ChatMessageList messageList;
    private ListView listView;
    private ChatVoiceRecorderView voiceRecorderView;
    private ChatInputView inputView;

    /**
     * Stays null when the intent lacks the DriverInfo extra; doCreate then returns before touching
     * any view.
     */
    private DriverInfo driverInfo;
    private String userId;
    private String nickname;
    private String remarkName;
    /**
     * Set only at the end of setupConversation; the read, delivered and changed callbacks refresh
     * the list only once it is true.
     */
    private boolean messagesReady;
    private OrderStatusView orderStatusView;
    private RedPackagePopup balancePopup;
    private OrderCancelPopup cancelPopup;
    private OrderView orderPresenter;
    private ProfileView profilePresenter;
    private MemberView memberPresenter;
    /**
     * Starts from the "oid" extra and is overwritten with the chat order's oid by
     * onLoadContactsSuccess; every status request, red package and cancel notice uses the current
     * value.
     */
    private String orderId;

    /**
     * Set when camera permission is granted and read back when the REQUEST_TAKE_PHOTO result
     * arrives.
     */
    private File cameraFile;
    private EMMessageListener messageListener;
    /**
     * Passed to ConversationIdUtil and to the message list to choose the conversation type.
     */
    private int chatType = 1;
    /**
     * Page size for history: setupConversation tops the in-memory list up to this many, and a
     * refresh page shorter than it marks the history as exhausted.
     */
    private int pageSize = 20;
    /**
     * Cleared by the refresh loader when a page comes back short or empty; once false, pulls only
     * show the no-more-messages toast.
     */
    protected boolean hasMore = true;
    /**
     * The peer's avatar, passed to the message list and shown in the no-order state and order
     * notices.
     */
    private String headPic = "";

    /**
     * Registered for the chat refresh action in registerListeners and removed in
     * unregisterListeners.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageList.refresh();
        }
    };

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handleOrderStatus runs there whatever thread handleOrderCommand is called from.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 100 is the code handleOrderCommand uses; a null or non-String status fails the
                // instanceof check and is dropped.
                case 100:
                    if (msg.obj != null && msg.obj instanceof String) {
                        String status = (String) msg.obj;
                        handleOrderStatus(status);
                    }
                    break;
            }
        }
    };

    @Override
    public void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.im_activity_chat);
        // The presenters must exist before loadDriverInfo, which calls
        // profilePresenter.loadContacts.
        orderPresenter = new OrderPresenter(this, this);
        profilePresenter = new ProfilePresenter(this, this);
        memberPresenter = new MemberPresenter(this, this);
        loadDriverInfo(getIntent());
        if (driverInfo == null) {
            // loadDriverInfo has finished the screen without setting it up.
            return;
        }
        // For a service chat the right-hand navigation text and the whole order status view are
        // hidden.
        if (getIntent().getBooleanExtra("IsServiceIM", false)) {
            NavigationView navigationView = findViewById(R.id.navigation_view);
            navigationView.setRightText("");
            orderStatusView.setVisibility(View.GONE);
        }
        FriendManager.getInstance().addFriendIfAbsent(App.getInstance().getApplicationContext(), userId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns the full setup with the new extras, including views, listeners and
        // the contacts reload.
        loadDriverInfo(intent);
    }

    /**
     * Reads DriverInfo from the intent; without it the user gets an error toast and the screen
     * finishes, otherwise the peer fields are filled and setup runs.
     */
    private void loadDriverInfo(Intent intent) {
        driverInfo = (DriverInfo) getEntityFromIntent(intent, "DriverInfo",
                DriverInfo.class.getName());
        if (driverInfo == null) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            userId = driverInfo.getUserDetail().getUid();
            headPic = driverInfo.getUserDetail().getHeadPic();
            nickname = driverInfo.getUserDetail().getNickname();
            remarkName = driverInfo.getRemarkName();
            // Chat login comes before initViews, which opens the conversation and loads its
            // messages.
            ChatLoginHelper.login(loginMember.getUid(), loginMember.getToken());
            // initViews must run before handleOrderIntent, which uses messageList and
            // orderStatusView, and registerListeners needs userId from the lines above.
            initViews();
            registerListeners();
            handleOrderIntent(intent);
            profilePresenter.loadContacts();
        }
    }

    /**
     * Also receives the OrderCreateActivity result (request 30); a null intent does nothing.
     */
    private void handleOrderIntent(Intent intent) {
        if (intent != null) {
            orderId = intent.getStringExtra("oid");
            int balance = intent.getIntExtra("balance", -1);
            // The -1 default marks a missing extra, so a balance of 0 is still stored.
            if (balance > -1) {
                loginMember.setBalance(balance);
            }

            // 处理打车消息
            HashMap<String, Object> info = (HashMap<String, Object>) getEntityFromIntent(intent,
                    "OrderInfo", HashMap.class.getName());
            // The order is sent as a text message whose body is a single space and whose
            // attributes carry the order fields; without a "destination" key the destination gets
            // placeholder text and "0.0" coordinates.
            if (info != null) {
                EMMessage message = EMMessage.createTxtSendMessage(" ", userId);
                message.setAttribute("bonus", NumberUtil.toStringSafe(info.get("bonus")));
                message.setAttribute("to", NumberUtil.toStringSafe(info.get("to")));
                message.setAttribute("latitude", NumberUtil.toStringSafe(info.get("latitude")));
                message.setAttribute("longitude", NumberUtil.toStringSafe(info.get("longitude")));
                message.setAttribute("city", NumberUtil.toStringSafe(info.get("city")));
                message.setAttribute("address", NumberUtil.toStringSafe(info.get("address")) + "[查看]");
                if (info.containsKey("destination")) {
                    message.setAttribute("destination", NumberUtil.toStringSafe(info.get("destination")));
                    message.setAttribute("destinationLatitude", NumberUtil.toStringSafe(info.get("destinationLatitude")));
                    message.setAttribute("destinationLongitude", NumberUtil.toStringSafe(info.get("destinationLongitude")));
                } else {
                    message.setAttribute("destination", "没有目的地");
                    message.setAttribute("destinationLatitude", "0.0");
                    message.setAttribute("destinationLongitude", "0.0");
                }
                message.setAttribute("appointment", NumberUtil.toStringSafe(info.get("appointTime")));
                EMClient.getInstance().chatManager().sendMessage(message);
                messageList.refresh();
                // Starts the countdown at the full 1800 seconds that onLoadContactsSuccess counts
                // down from for a "preOrder".
                orderStatusView.setOrderStatus(1800);
                // The string event tells subscribers that the order status changed.
                EventBus.getDefault().post("event_order_status_change");
            }
        }
    }

    private void initViews() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // A blank remark name falls back to the nickname.
        navigationView.setTitle(StringUtils.isBlank(remarkName) ? nickname : remarkName);
        messageList = findViewById(R.id.chat_message_list_view);
        messageList.setShowUserNick(true);

        listView = messageList.getListView();

        SwipeRefreshLayout swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        setupRefresh(swipeRefreshLayout);

        voiceRecorderView = findViewById(R.id.voice_recorder_view);

        inputView = findViewById(R.id.chat_input_view);
        inputView.setVoiceRecorderView(voiceRecorderView);
        inputView.setToChatUserName(userId);
        inputView.setActivity(this);

        // The conversation has to be loaded before the item listeners are set and before the input
        // view gets the message list.
        setupConversation();
        setupMessageList();
        initExtendMenu();
        inputView.setChatMessageList(messageList);

        // Resets the chat notifier when the screen is set up.
        ChatCacheManager.getInstance().getNotifier().reset();

        findViewById(R.id.navigation_left_iv).setOnClickListener(this);
        findViewById(R.id.navigation_right_tv).setOnClickListener(this);

        orderStatusView = findViewById(R.id.order_status_view);
        orderStatusView.setOnClickListener(this);
        // Shows the peer's threshold fee as the order price.
        orderStatusView.setPrice(NumberUtil.toStringSafe(driverInfo.getUserDetail().getThredholdFee()));
        // Each minute tick reloads the contacts, which refreshes the order status through
        // onLoadContactsSuccess.
        orderStatusView.setTimeListener(new TimeButton.OnMinuteListener() {
            @Override
            public void onMinuteChanged(long totalSeconds) {
                profilePresenter.loadContacts();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 立即下单
            case R.id.btn_create_order:
                intent = new Intent(this, OrderCreateActivity.class);
                intent.putExtra("DriverInfo", driverInfo);
                intent.putExtra("FromChat", true);
                startActivityForResult(intent, 30);
                break;

            // 取消订单
            case R.id.btn_cancel_order:
                // What cancelling does depends on the current status: "preOrder" asks for
                // confirmation and sends "deny" (type 1), "access" opens the cancel popup that
                // sends "stop" (type 2), and any other status does nothing.
                if (StringUtils.equals(orderStatusView.getOrderStatus(), "preOrder")) {
                    showCancelOrderDialog();
                } else if (StringUtils.equals(orderStatusView.getOrderStatus(), "access")) {
                    showCancelPopup();
                }
                break;

            // 完成订单
            case R.id.btn_finish_order:
                // Also reached from the order detail popup shown for a "gotcha" status.
                confirmOrder();
                break;

            case R.id.navigation_left_iv:
                finish();
                break;

            // Request 31 returns the edited remark name, applied in onActivityResult.
            case R.id.navigation_right_tv:
                intent = new Intent(this, FriendMarkerActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("remarkName", driverInfo.getRemarkName());
                intent.putExtra("nickName", nickname);
                startActivityForResult(intent, 31);
                break;

            default:
                break;
        }
    }

    /**
     * 刷新记录加载更多
     */
    private void setupRefresh(final SwipeRefreshLayout refreshLayout) {
        // Each pull waits 600 ms before loading so the refresh spinner is visible.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Older messages load only when the list is scrolled to the top, no load
                        // is running and history remains; otherwise the no-more-messages toast is
                        // shown.
                        if (listView.getFirstVisiblePosition() == 0 && !loadingMore && hasMore) {
                            List<EMMessage> messages;
                            try {
                                if (chatType == 1) {
                                    // The page is anchored on the first message in the list; with
                                    // an empty list this throws, and the catch just stops the
                                    // spinner.
                                    messages = conversation.loadMoreMsgFromDB(messageList.getMessage(0).getMsgId(), pageSize);
                                } else {
                                    messages = conversation.loadMoreMsgFromDB(messageList.getMessage(0).getMsgId(), pageSize);
                                }
                            } catch (Exception e) {
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            // With pageSize 20: a page of 20 leaves hasMore true, 7 sets it false
                            // and scrolls to index 6 (the last of the newly loaded older
                            // messages), and 0 sets it false.
                            if (messages.size() > 0) {
                                messageList.scrollTo(messages.size() - 1);
                                if (messages.size() != pageSize) {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            loadingMore = false;

                        } else {
                            Toast.makeText(ChatActivity.this, "没有更多的消息了", Toast.LENGTH_SHORT).show();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    /**
     * The true flag creates the conversation when it does not exist yet.
     */
    protected void setupConversation() {
        conversation = EMClient.getInstance().chatManager().getConversation(userId,
                ConversationIdUtil.getConversationType(chatType),
                true);

        // 将此会话的所有消息都标志位已读
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Example: 5 messages in memory and 50 stored loads 15 older ones before the first in
        // memory, so the screen opens with 20; with none in memory the anchor id is null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // 从本地加载更多消息
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
        // The list gets the peer's avatar and the logged-in member's avatar for the two sides of
        // the chat.
        messageList.setupConversation(userId, chatType, headPic,
                loginMember.getHeadPic(), null);
        messagesReady = true;
    }

    protected void setupMessageList() {
        // A plain click on a message offers to resend it, and the callback named onMessageResend
        // copies a text body to the clipboard; other message types only record selectedMessage.
        messageList.setItemClickListener(new ChatMessageList.ItemClickListener() {
            @Override
            public boolean onMessageLongClicked(EMMessage message) {
                return false;
            }

            @Override
            public void onAvatarClicked(String username) {
            }

            @Override
            public void onAvatarLongClicked(String username) {
            }

            @Override
            public void onMessageClicked(final EMMessage message) {
                new MessageDialog("重发", "确认重发该信息？", "确定", new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        resendMessage(message);
                    }
                }, "取消").show(getSupportFragmentManager(), "MessageDialog");

            }

            @Override
            public void onMessageResend(EMMessage message) {
                selectedMessage = message;
                if (message.getType() == EMMessage.Type.TXT) {
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    copy(body.getMessage());
                    ToastUtil.show("已复制到剪贴板");
                }
            }
        });

        // Tapping any list row closes the input view's extend menus.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputView.hideExtendMenus();
            }
        });
    }

    /**
     * Camera and video go through requestPermission, whose answers come back in
     * onPermissionsResult as 101 and 102; location uses request 22, and the red package first
     * loads the balance so onLoadBalanceSuccess can open the popup.
     */
    private void initExtendMenu() {
        inputView.setExtendMenuItemClickListener(new ChatInputView.ExtendMenuItemClickListener() {
            @Override
            public void onTakePicture() {
                requestPermission(Manifest.permission.CAMERA, 101);
            }

            @Override
            public void onSendImage() {
                MediaPicker.pickImage(ChatActivity.this);
            }

            @Override
            public void onSendLocation() {
                startActivityForResult(new Intent(ChatActivity.this, MapChoiceActivity.class), 22);
            }

            @Override
            public void onSendVideo() {
                requestPermission(new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
            }

            @Override
            public void onSendFile() {
                MediaPicker.pickFile(ChatActivity.this);
            }

            @Override
            public void onSendRedPackage() {
                memberPresenter.loadBalance();
            }
        });
    }

    /**
     * The popup and its callback are built once and reused; a non-Integer or non-positive result
     * is ignored, and a positive bonus is sent for the current orderId.
     */
    private void showBalancePopup() {
        if (balancePopup == null) {
            balancePopup = new RedPackagePopup(this);
            balancePopup.setCallback(new BasePopupWindow.Callback() {
                @Override
                public void onResult(Object data) {
                    int bonus = 0;
                    if (data != null && data instanceof Integer) {
                        bonus = (Integer) data;
                    }
                    if (bonus > 0) {
                        orderPresenter.sendRedPackage(bonus, userId, orderId, 0L, null, null);
                    }
                }
            });
        }
        if (!balancePopup.isShowing()) {
            // Shows the popup with the balance last stored on loginMember, which
            // onLoadBalanceSuccess refreshes just before.
            balancePopup.showWithBalance(inputView, loginMember.getBalance().intValue());
        }
    }

    /**
     * Built once and reused; empty extras cancel nothing, otherwise the order id, "stop" status
     * and both uids are added and the request goes out as type 2.
     */
    private void showCancelPopup() {
        if (cancelPopup == null) {
            cancelPopup = new OrderCancelPopup(this);
            cancelPopup.setCallback(new OrderCancelPopup.CancelListener() {
                @Override
                public void onSubmit(int role, HashMap<String, Object> extras) {
                    if (extras == null || extras.size() == 0) {
                        return;
                    }
                    extras.put("oid", orderId);
                    extras.put("status", "stop");
                    extras.put("from", loginMember.getUid());
                    extras.put("to", userId);
                    // Role 1 names the logged-in member as the responser; any other role names the
                    // peer.
                    extras.put("responser", role == 1 ? loginMember.getUid() : userId);
                    orderPresenter.updateOrderStatus(extras, 2);
                }
            });
        }
        if (!cancelPopup.isShowing()) {
            cancelPopup.showAtCenter(inputView);
        }
    }

    /**
     * Confirming sends a "deny" status with a single-space deny message as type 1.
     */
    private void showCancelOrderDialog() {
        new MessageDialog("取消订单", "订单取消后将退回全部代驾服务费", "确定",
                new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("oid", orderId);
                        map.put("status", "deny");
                        map.put("from", loginMember.getUid());
                        map.put("to", userId);
                        map.put("denyMessage", " ");
                        orderPresenter.updateOrderStatus(map, 1);
                    }
                }, "取消")
                .show(getSupportFragmentManager(), "MessageDialog");
    }

    /**
     * Accepting the detail popup confirms the order through the same path as the finish button.
     */
    private void showOrderDetail(OrderDetail orderDetail) {
        OrderDetailPopup popup = new OrderDetailPopup(this);
        popup.bindDetail(orderDetail);
        popup.setCallback(new BasePopupWindow.Callback() {
            @Override
            public void onResult(Object data) {
                confirmOrder();
            }
        });
        popup.showAtCenter(inputView);
    }

    /**
     * The orderId parameter hides the field, so the chat order removed is the one from the order
     * detail that triggered the notice.
     */
    private void showCancelNotice(final String orderId, String message, String headPic) {
        StopDriverPopup popup = new StopDriverPopup(this);
        popup.showDriverInfo("订单取消", "Ta说：\n" + message, headPic);
        popup.setCallback(new BasePopupWindow.Callback() {
            @Override
            public void onResult(Object data) {
                orderPresenter.removeChatOrder(orderId);
            }
        });
        popup.showAtCenter(inputView);
    }

    /**
     * The popup result is either an Integer role or a String reason, never both: for example the
     * reason "late" leaves role 0, so the peer is named responser, and the request goes out as
     * type 4.
     */
    private void showResponsePopup() {
        StopReasonPopup popup = new StopReasonPopup(this);
        popup.setCallback(new BasePopupWindow.Callback() {
            @Override
            public void onResult(Object data) {
                String reason = "";
                int role = 0;
                if (data != null && data instanceof Integer) {
                    role = (Integer) data;
                } else if (data != null && data instanceof String) {
                    reason = (String) data;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("oid", orderId);
                map.put("responser", role == 1 ? loginMember.getUid() : userId);
                map.put("status", "stop");
                map.put("from", loginMember.getUid());
                map.put("to", userId);
                map.put("reason", reason);
                orderPresenter.updateOrderStatus(map, 4);
            }
        });
        popup.showAtCenter(inputView);
    }

    /**
     * The OK result removes the chat order with the given id, as showCancelNotice does.
     */
    private void showOrderNotice(final String orderId, String headPic, String title, String msg) {
        StopDriverPopup popup = new StopDriverPopup(this);
        popup.showDriverInfo(title, msg, headPic);
        popup.setCallback(new BasePopupWindow.Callback() {
            @Override
            public void onResult(Object data) {
                orderPresenter.removeChatOrder(orderId);
            }
        });
        popup.showAtCenter(inputView);
    }

    /**
     * Sent as type 3, for which onOrderStatusUpdated sends the peer a "confirm" prompt.
     */
    private void confirmOrder() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", orderId);
        map.put("type", "order");
        map.put("status", "confirm");
        map.put("from", loginMember.getUid());
        map.put("to", userId);
        map.put("denyMessage", " ");
        orderPresenter.updateOrderStatus(map, 3);
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean granted) {
        if (requestCode == 101) {
            if (granted) {
                cameraFile = MediaPicker.takePhoto(this);
            } else {
                ToastUtil.show("拍照权限已拒绝");
            }
        } else if (requestCode == 102) {
            if (granted) {
                startActivityForResult(new Intent(this, VideoChoiceActivity.class), 21);
            } else {
                ToastUtil.show("拍照权限已拒绝");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == MediaPicker.REQUEST_TAKE_PHOTO) {
                // The photo is sent only when the camera actually wrote the file.
                if (cameraFile != null && cameraFile.exists()) {
                    MessageSender.sendImage(cameraFile.getAbsolutePath(), userId);
                    messageList.refresh();
                }
            } else if (requestCode == MediaPicker.REQUEST_PICK_IMAGE) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // A Uri that resolves to no path, or to an empty one, sends nothing.
                        String imgPath = MediaPicker.getImagePath(this, selectedImage);
                        if (imgPath != null && imgPath.length() > 0) {
                            MessageSender.sendImage(imgPath, userId);
                            messageList.refresh();
                        }
                    }
                }

            } else if (requestCode == MediaPicker.REQUEST_PICK_FILE) { // 发送选中文件
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String filePath = MediaPicker.getFilePath(this, uri);
                        if (filePath != null && filePath.length() > 0) {
                            MessageSender.sendFile(filePath, userId);
                            messageList.refresh();
                        }
                    }
                }
            } else if (requestCode == 21) {
                if (data != null) {
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // createVideoThumbnail returns null when it cannot read the video. The
                        // resulting exception lands in the catch, which drops the thumbnail file
                        // and tells the user that no video is sent.
                        Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // The stream is closed before sendVideo so the thumbnail bytes are written
                        // to disk when the message is built.
                        fos.close();
                        MessageSender.sendVideo(videoPath, file.getAbsolutePath(), duration, userId);
                        messageList.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.delete();
                        ToastUtil.show("视频发送失败");
                    }
                }

            } else if (requestCode == 22) {
                // Missing coordinates default to 0, but only the address decides whether a
                // location is sent.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    MessageSender.sendLocation(latitude, longitude, locationAddress, userId);
                    messageList.refresh();
                } else {
                    ToastUtil.show("无法获取到您的位置信息!");
                }
            } else if (requestCode == 30) {
                // The OrderCreateActivity result is handled like a launch intent, so it can send
                // the order message and start the countdown.
                handleOrderIntent(data);
            } else if (requestCode == 31) {
                // The new remark updates the title and is posted with the peer's uid so other
                // screens can follow the rename.
                String remark = data.getStringExtra("remarkName");
                driverInfo.setRemarkName(remark);
                remarkName = remark;
                NavigationView navigationView = findViewById(R.id.navigation_view);
                navigationView.setTitle(StringUtils.isBlank(remark) ? nickname : remark);
                EventBus.getDefault().post(new StringPair(driverInfo.getUid(), remark));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // doCreate returned before setup; the catch keeps onDestroy going.
        try {
            unregisterListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orderStatusView != null) {
            // Stops the order status view's waiting timer.
            orderStatusView.resetWaitTime();
        }
    }

    protected void registerListeners() {
        // Tells the notifier which chat is open; unregisterListeners clears it with an empty
        // string.
        ChatCacheManager.getInstance().getNotifier().setCurrentUser(userId);
        registerMessageListener();
        registerReceiver(refreshReceiver, new IntentFilter("com.teltenex.client.ACTION_CHAT_REFRESH"));
    }

    protected void unregisterListeners() {
        ChatCacheManager.getInstance().getNotifier().setCurrentUser("");
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        unregisterReceiver(refreshReceiver);
    }

    /**
     * 重新发送消息
     */
    public void resendMessage(EMMessage message) {
        // Putting the message back to CREATE lets the SDK send the same message again.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    protected void registerMessageListener() {
        // The listener object is built once but added on every call, so each registerListeners
        // call adds it to the chat manager again.
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    for (EMMessage message : messages) {
                        String username;
                        // 群组消息
                        if (message.getChatType() == EMMessage.ChatType.GroupChat
                                || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                            username = message.getTo();
                        } else {
                            // 单聊消息
                            username = message.getFrom();
                        }

                        // 如果是当前会话的消息，刷新聊天页面
                        if (StringUtils.equalsIgnoreCase(username, userId)
                                || message.getTo().equals(userId)) {
                            messageList.notifyDataChanged();
                            ChatCacheManager.getInstance().getNotifier().notifyNewMessage(message);
                            conversation.markMessageAsRead(message.getMsgId());
                            // Order status messages among them are forwarded to uiHandler.
                            handleOrderCommand(message);
                        }
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                    for (EMMessage message : messages) {
                        EMLog.d("ChatActivity", "xx--receive command message");
                        EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                        EMLog.d("ChatActivity", String.format("Command：action:%s,message:%s", cmdMsgBody.action(), message.toString()));
                    }
                }

                @Override
                public void onMessageRead(List<EMMessage> messages) {
                    EMLog.d("ChatActivity", "xx--onMessageRead size : " + (messages == null ? "null" : messages.size()));
                    // Refreshes are skipped until setupConversation has loaded the conversation.
                    if (messagesReady) {
                        messageList.refresh();
                    }
                }

                @Override
                public void onMessageDelivered(List<EMMessage> messages) {
                    EMLog.d("ChatActivity", "xx--onMessageDelivered size : " + (messages == null ? "null" : messages.size()));
                    if (messagesReady) {
                        messageList.refresh();
                    }
                }

                @Override
                public void onMessageChanged(EMMessage messages, Object changeObject) {
                    EMLog.d("ChatActivity", "xx--onMessageChanged:" + changeObject);
                    if (messagesReady) {
                        messageList.refresh();
                    }
                }
            };
        }

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen marks the peer's conversation as read.
        markConversationRead();
    }

    protected void markConversationRead() {
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        // Nothing is marked when the SDK has no conversation for this peer.
        if (allConversations != null && allConversations.containsKey(userId)) {
            allConversations.get(userId).markAllMessagesAsRead();
        }
    }

    @Override
    public void onSendRedPackageSuccess(int bonus, int balance, String orderId) {
        //发送成功
        loginMember.setBalance(balance);
        EMMessage bonusMessage = EMMessage.createTxtSendMessage(" ", userId);
        bonusMessage.setAttribute("from", "10000");
        bonusMessage.setAttribute("to", userId);
        bonusMessage.setAttribute("bonus", String.valueOf(bonus));
        bonusMessage.setAttribute("type", "bonus");
        bonusMessage.setAttribute("oid", this.orderId);
        bonusMessage.setAttribute("time", App.serverTime);
        EMClient.getInstance().chatManager().sendMessage(bonusMessage);
        messageList.refresh();
    }

    @Override
    public void onLoadContactsSuccess(ContactsInfo info) {
        boolean hasChatOrder = false;
        if (info != null && info.getChatOrders() != null) {
            for (ChatOrder chatOrder : info.getChatOrders()) {
                if (chatOrder.getUserDetail() != null
                        && StringUtils.equals(chatOrder.getUserDetail().getUid(), userId)) {
                    // Posted for the matching order whatever its status.
                    EventBus.getDefault().post("event_order_status_change");
                    OrderDetail orderDetail = chatOrder.getOrderInfo();
                    if (orderDetail != null) {
                        hasChatOrder = true;
                        String status = orderDetail.getOrderStatus();
                        LogUtil.logInfo("ChatActivity", "xx--status=" + status);
                        // Later requests and notices use this order's id.
                        this.orderId = orderDetail.getOid();
                        if (StringUtils.equals(status, "preOrder")) {
                            long time = App.serverTime;
                            long startTime = orderDetail.getStartTime();
                            // 30 分钟内剩余的秒数
                            int second = Math.max(0, 1800 - (int) ((time - startTime) / 1000L));
                            if (second > 0) {
                                orderStatusView.setOrderStatus(second);
                            } else {
                                orderStatusView.setNoOrderStatus(headPic);
                            }
                        } else if (StringUtils.equals(status, "access")) {
                            orderStatusView.setOrderServicing("access");
                        } else if (StringUtils.equals(status, "gotcha")) {
                            orderStatusView.setOrderServicing("gotcha");
                            showOrderDetail(orderDetail);
                        } else if (StringUtils.equals(status, "stop")) {
                            orderStatusView.setOrderServicing("stop");
                            // When the peer is the responser, their reason is shown in a popup
                            // whose OK removes the chat order. Otherwise the user replies through
                            // showResponsePopup, which sends type 4.
                            if (StringUtils.equals(orderDetail.getResponser(), userId)) {
                                showCancelNotice(orderDetail.getOid(), orderDetail.getReason(), chatOrder.getUserDetail().getHeadPic());
                            } else {
                                showResponsePopup();
                            }
                        } else {
                            orderStatusView.setNoOrderStatus(headPic);
                            if (StringUtils.equals("deny", status)) {
                                String title = "订单已超时";
                                String message = title;
                                // When the deny operator is "0" the title and message switch to
                                // the refusal text plus the peer's deny message; any other
                                // operator keeps the timeout text for both, and the notice uses
                                // the orderId just set above.
                                if (StringUtils.equals("0", orderDetail.getDenyOperator())) {
                                    title = "很抱歉，司机拒绝了您";
                                    message = "Ta说：\n" + orderDetail.getDenyMessage();
                                }
                                showOrderNotice(orderId, headPic, title, message);
                            }
                        }
                    }
                    break;
                }
            }
        }

        if (hasChatOrder == false) {
            orderStatusView.setNoOrderStatus(headPic);
        }
    }

    /**
     * "access" updates the view and tells the contact list. Every other status also reloads the
     * contacts, so onLoadContactsSuccess can show the matching popup. Any other value, including the
     * "cancel" and "confirm" sent by onOrderStatusUpdated, resets the view to the no-order state.
     */
    private void handleOrderStatus(String status) {
        if (StringUtils.equals(status, "access")) {
            orderStatusView.setOrderServicing("access");
            // The contact list follows this change too, as it does every other one.
            EventBus.getDefault().post("event_order_status_change");
        } else if (StringUtils.equals(status, "gotcha")) {
            orderStatusView.setOrderServicing("gotcha");
            profilePresenter.loadContacts();
        } else if (StringUtils.equals(status, "stop")) {
            orderStatusView.setOrderServicing("stop");
            profilePresenter.loadContacts();
        } else {
            orderStatusView.setNoOrderStatus(headPic);
            profilePresenter.loadContacts();
        }
    }

    private void handleOrderCommand(EMMessage message) {
        // Only messages whose ext "type" is "order" are forwarded; a missing status travels as
        // null and uiHandler drops it.
        if (StringUtils.equals(MessageHelper.getExtData(message, "type"), "order")) {
            String status = MessageHelper.getExtData(message, "status");
            // Goes through uiHandler so the view updates run on the activity's thread.
            Message handlerMsg = uiHandler.obtainMessage(100);
            handlerMsg.obj = status;
            handlerMsg.sendToTarget();
        }
    }

    @Override
    public void onOrderStatusUpdated(int type, HashMap<String, Object> params) {
        // Every result, whatever its type, notifies subscribers and resets the status view to the
        // no-order state.
        EventBus.getDefault().post("event_order_status_change");
        orderStatusView.setNoOrderStatus(headPic);
        // Type 4, the reply from showResponsePopup, sends no prompt message.
        if (type != 4) {
            EMMessage promptMessage = EMMessage.createTxtSendMessage(" ", userId);
            promptMessage.setAttribute("type", "order");
            // Types 1 and 2 both announce "cancel" to the peer, even though the server request
            // carried "deny" or "stop". Type 2 also forwards the reason and responser from the
            // params map.
            if (type == 1) {
                promptMessage.setAttribute("status", "cancel");
                promptMessage.setAttribute("from", loginMember.getUid());
                promptMessage.setAttribute("to", userId);
                promptMessage.setAttribute("oid", orderId);
                promptMessage.setAttribute("reason", "");
                promptMessage.setAttribute("responser", "");
            } else if (type == 2) {
                promptMessage.setAttribute("status", "cancel");
                promptMessage.setAttribute("from", loginMember.getUid());
                promptMessage.setAttribute("to", userId);
                promptMessage.setAttribute("oid", orderId);
                promptMessage.setAttribute("reason", NumberUtil.toStringSafe(params.get("reason")));
                promptMessage.setAttribute("responser", NumberUtil.toStringSafe(params.get("responser")));
            } else if (type == 3) {
                // The confirm prompt carries only its type and status attributes.
                promptMessage.setAttribute("status", "confirm");
            }
            EMClient.getInstance().chatManager().sendMessage(promptMessage);
            messageList.refresh();
        }
    }

    @Override
    public void onLoadBalanceSuccess(int balance) {
        // The balance is stored before the popup opens because showBalancePopup reads it from
        // loginMember.
        loginMember.setBalance(balance);
        showBalancePopup();
    }
}
