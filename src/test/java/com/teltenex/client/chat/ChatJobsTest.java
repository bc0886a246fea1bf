/*
 * Drives the chat screens end to end under Robolectric against the TestServer's ApiServer. One
 * test opens a customer-service chat from a driver's detail, pages history, and sends text,
 * emoticon, photo, gallery image, file, video, location and a resend, then checks notifications.
 * The other checks how an order message is shown. Both share state: the EMClient singleton's
 * conversations, the TestServer store and the main looper, which must be idled after every tap so
 * posted work runs. The static helpers tap views, read a list row's texts depth-first and build
 * messages and orders.
 */
package com.teltenex.client.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.im.activity.VideoChoiceActivity;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.activity.map.MapShowActivity;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String DRIVER = "100020001";
    /**
     * The chat opened from the driver detail is with this account, not with DRIVER, so
     * conversation lookups use SERVICE.
     */
    private static final String SERVICE = ApiServer.SERVICE_UID;

    /** Job 2: chat with customer service from a driver's detail: history, text, emoticons, media, resend, receiving. */
    @Test
    public void chatFromDriverDetailSendsEveryKindAndReceives() throws Exception {
        // Signing in first supplies the uid that the history and incoming messages are addressed
        // to.
        ApiServer.User me = TestServer.signIn();
        Application app = RuntimeEnvironment.getApplication();
        List<EMMessage> history = new ArrayList<>();
        // Twenty-five messages, five more than the first page, so one pull must load exactly the
        // remaining five.
        for (int i = 1; i <= 25; i++) {
            history.add(received(SERVICE, me.uid, "旧消息" + i));
        }
        // Importing puts the history in the local store before ChatActivity opens, so the chat
        // reads it as existing messages.
        EMClient.getInstance().chatManager().importMessages(history);

        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class,
                new Intent().putExtra("DriverInfo", driverInfo(DRIVER, "林晓雨"))).setup().get();
        click(detail.findViewById(R.id.btn_chat));
        // The button only starts an activity, so the test builds ChatActivity from that same
        // intent and keeps the extras DriverDetailActivity set.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("IsServiceIM", false));
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = chatScreen.get();
        ListView list = chat.findViewById(R.id.list);
        // Loading is asynchronous; waitFor polls until the newest message is shown. The first page
        // then holds 旧消息6 to 旧消息25, so 旧消息5 is absent.
        TestServer.waitFor(() -> rows(list).contains("旧消息25"));
        assertEquals(20, list.getAdapter().getCount());
        assertFalse(rows(list).contains("旧消息5"));
        assertEquals(View.GONE, chat.findViewById(R.id.order_status_view).getVisibility());

        // pull down at the top: the five older messages come in
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(chat);
        assertTrue(rows(list).contains("旧消息1"));
        assertEquals(25, list.getAdapter().getCount());
        // Nothing older is left, so the second pull only shows a toast.
        pull(chat);
        assertEquals("没有更多的消息了", ShadowToast.getTextOfLatestToast());

        // text and an emoticon
        EditText input = chat.findViewById(R.id.edit_input);
        click(chat.findViewById(R.id.iv_face));
        GridView faces = chat.findViewById(R.id.emoticons_choice_view);
        assertEquals(View.VISIBLE, faces.getVisibility());
        input.setText("你好");
        // The cursor sits after the two characters of "你好", so the emoticon at grid position 0 is
        // inserted at the end.
        input.setSelection(2);
        faces.performItemClick(null, 0, 0);
        assertEquals("你好😀", input.getText().toString());
        click(chat.findViewById(R.id.btn_send));
        assertEquals("", input.getText().toString());
        assertTrue(rows(list).contains("你好😀"));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(SERVICE, EMConversation.EMConversationType.Chat, false);
        // A successful send is read from the conversation's last message, not from the view.
        assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status());

        // photo: camera permission, then the camera writes the file it was given (MediaStore's entry for it)
        File video = new File(app.getFilesDir(), "trip.mp4");
        MediaStoreStandIn media = new MediaStoreStandIn(video);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("media", media);
        click(chat.findViewById(R.id.iv_chat_type_choice));
        click(chat.findViewById(R.id.tv_takepic_message));
        // grant passes an all-zero results array, and zero is PackageManager.PERMISSION_GRANTED.
        grant(chat, 101, Manifest.permission.CAMERA);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // scanned holds the path the chat passed to the provider's call() before starting the
        // camera; writing PNG bytes there plays the camera's part.
        File photo = media.scanned;
        Files.write(photo.toPath(), png());
        // The camera result carries no data, so the chat must use the file it prepared.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), lastFile(conversation, EMMessage.Type.IMAGE));

        // gallery image: the picker returns a media Uri
        click(chat.findViewById(R.id.tv_image_message));
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Opening the picked Uri yields PNG bytes; the assertion expects the chat to have copied
        // them into a non-empty local file.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new File(lastFile(conversation, EMMessage.Type.IMAGE)).length() > 0);

        // file: the document picker returns a content Uri
        click(chat.findViewById(R.id.tv_file_message));
        Intent files = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        // The last path segment is the file name that the file message's local path and its row
        // are expected to show.
        Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/行程单.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        shadowOf(chat).receiveResult(files, Activity.RESULT_OK, new Intent().setData(doc));
        assertTrue(lastFile(conversation, EMMessage.Type.FILE).endsWith("行程单.pdf"));
        assertTrue(rows(list).contains("行程单.pdf"));

        // video: permissions, then VideoChoiceActivity lists MediaStore's videos
        new FileOutputStream(video).close();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // A duration of 12000 ms is what the row later shows as "▶ 0:12".
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The frame time is in microseconds: 6000000 µs is 6 s, the middle of the 12 s video.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 6000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        click(chat.findViewById(R.id.tv_video_message));
        grant(chat, 102, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pickVideo = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chooser is built from the intent the chat started; its list is the content root's
        // only child, and row 0 is the provider's single video.
        VideoChoiceActivity chooser = Robolectric.buildActivity(VideoChoiceActivity.class, pickVideo).setup().get();
        ListView videoList = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        videoList.performItemClick(null, 0, 0);
        // Hands the chooser's own result code and intent back to the chat, as the system would.
        shadowOf(chat).receiveResult(pickVideo, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(video.getPath(), lastFile(conversation, EMMessage.Type.VIDEO));
        assertTrue(rows(list).contains("▶ 0:12"));

        // location through MapChoiceActivity
        click(chat.findViewById(R.id.tv_location_message));
        Intent pickPlace = shadowOf(chat).getNextStartedActivityForResult().intent;
        MapChoiceActivity map = Robolectric.buildActivity(MapChoiceActivity.class, pickPlace).setup().get();
        // The map needs a known location before the current-position button can fill the place
        // list.
        TestServer.waitFor(() -> com.teltenex.client.application.App.getInstance().getLocation() != null);
        click(map.findViewById(R.id.iv_goto_current));
        ListView places = map.findViewById(R.id.list_view);
        TestServer.waitFor(() -> places.getAdapter().getCount() > 0);
        // Confirming sets the map's result, which is then forwarded to the chat.
        click(map.findViewById(R.id.navigation_right_tv));
        shadowOf(chat).receiveResult(pickPlace, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(EMMessage.Type.LOCATION, conversation.getLastMessage().getType());

        // a tap on a message offers 重发, which sends it again
        EMMessage text = conversation.getAllMessages().get(25);
        assertEquals("你好😀", ((EMTextMessageBody) text.getBody()).getMessage());
        // Only a failed message is expected to offer 重发 when tapped.
        text.setStatus(EMMessage.Status.FAIL);
        click(bubble(list, 25));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重发", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(EMMessage.Status.SUCCESS, text.status());

        // the open chat shows an incoming message without a notification; a closed one notifies
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EMClient.getInstance().chatManager().receiveMessage(received(SERVICE, me.uid, "请问有什么可以帮您"));
        TestServer.waitFor(() -> rows(list).contains("请问有什么可以帮您"));
        // While the chat is open, the incoming message is shown and no notification is posted.
        assertEquals(0, shadowOf(notifications).size());
        // Destroying the chat takes it off screen, so the next message must notify.
        chatScreen.pause().stop().destroy();
        EMClient.getInstance().chatManager().receiveMessage(received(SERVICE, me.uid, "还在吗"));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("您有一条新消息", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    /** MessageHelper's order message: the order a new order sends shows as a card whose places open the map; without a start point it stays text. */
    @Test
    public void orderMessageShowsAsCardOnlyWithItsStartPoint() {
        ApiServer.User me = TestServer.signIn();
        // Numbers are boxed as Integer and Double here, unlike the string attributes of a sent
        // message.
        HashMap<String, Object> info = new HashMap<>();   // what OrderCreateActivity hands over
        info.put("bonus", 400);
        info.put("to", DRIVER);
        info.put("latitude", 31.2304);
        info.put("longitude", 121.4737);
        info.put("city", "021");
        info.put("address", "上海市黄浦区人民大道200号");
        info.put("appointTime", "越快越好");
        // order() stores a "preOrder" order started now; its oid and the map of order details go
        // to the chat.
        Intent created = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("oid", order(me, DRIVER, "preOrder", 0)).putExtra("balance", 0)
                .putExtra("OrderInfo", info).putExtra("DriverInfo", driverInfo(DRIVER, "林晓雨"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, created).setup().get();
        ListView list = chat.findViewById(R.id.list);
        // The row text is passed as the failure message; "[查看]" follows the start address, and no
        // destination was given.
        assertTrue(row(list, 0), row(list, 0).endsWith("代驾订单\n出发地：上海市黄浦区人民大道200号[查看]\n目的地：没有目的地\n预约时间：越快越好\n"));
        // A fresh view of row 0 is searched for the TextView starting with "出发地："; tapping it
        // should open MapShowActivity at the start coordinates.
        click(find(list.getAdapter().getView(0, null, list), "出发地："));
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.2304, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, map.getDoubleExtra("longitude", 0), 1e-9);

        // Only "address" is set, with no latitude or longitude, so this message is expected to
        // stay a plain text row.
        EMMessage noStart = received(DRIVER, me.uid, "我在人民广场");
        noStart.setAttribute("address", "人民广场");
        EMClient.getInstance().chatManager().receiveMessage(noStart);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, 1).endsWith("我在人民广场\n"));
        assertFalse(row(list, 1).contains("代驾订单"));
    }

    /** A tap, then the main looper runs (ButterKnife's click guard re-opens there). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a received-type text message with sender, receiver and one text body.
     */
    static EMMessage received(String from, String to, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    /**
     * The uid is set on both the DriverInfo and its nested Member.
     */
    static DriverInfo driverInfo(String uid, String nickname) {
        Member member = new Member();
        member.setUid(uid);
        member.setNickname(nickname);
        DriverInfo info = new DriverInfo();
        info.setUid(uid);
        info.setUserDetail(member);
        return info;
    }

    /** An order the passenger placed with the driver, started age ms ago (as /order/bonus stores it). */
    static String order(ApiServer.User me, String driver, String status, long age) {
        ApiServer.Store store = TestServer.get().store;
        // Holds the store's lock, so this insert cannot interleave with other code synchronizing
        // on the same store.
        synchronized (store) {
            ApiServer.Order o = new ApiServer.Order();
            // The nanoTime suffix gives each order a distinct oid within one run.
            o.oid = "T" + System.nanoTime();
            o.from = me.uid;
            o.to = driver;
            o.orderStatus = status;
            // startTime is age ms before the store's clock; age 0 means started just now.
            o.startTime = store.now() - age;
            o.appointment = 0L;
            o.totalFee = o.orderFee = 300;
            o.dispatchingFee = 0;
            store.orders.put(o.oid, o);
            return o.oid;
        }
    }

    private static View find(View view, String prefix) {
        // Depth-first: a matching TextView is returned before any child is searched.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and the
        // method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text the rows of the list show, as the user reads them. */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each getView call gets a null convertView and builds a fresh row, so the text reflects
        // the adapter's current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(row(list, i));
        }
        return all.toString();
    }

    static String row(ListView list, int position) {
        StringBuilder texts = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // A newline follows each text, so row assertions end in "\n".
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The bubble of row position: row > line > column > bubble. */
    private static View bubble(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        // Takes the row's last child, then that child's second-to-last child, then its last child;
        // a change to the row layout breaks this path.
        ViewGroup line = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        ViewGroup column = (ViewGroup) line.getChildAt(line.getChildCount() - 2);
        return column.getChildAt(column.getChildCount() - 1);
    }

    /** The pull gesture's end: SwipeRefreshLayout calls its listener, and the chat loads 600 ms later. */
    private static void pull(ChatActivity chat) throws Exception {
        SwipeRefreshLayout layout = chat.findViewById(R.id.chat_swipe_layout);
        // The listener is a private field, read by reflection, so onRefresh can be called without
        // a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // One second of looper time covers the chat's 600 ms delay before loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the system permission dialog answers when the user allows. */
    private static void grant(Activity activity, int code, String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED for every permission.
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(code, permissions, results);
    }

    private static String lastFile(EMConversation conversation, EMMessage.Type type) {
        EMMessage last = conversation.getLastMessage();
        assertEquals(type, last.getType());
        // Image, file and video bodies are all read through the file body type, and getLocalUrl
        // gives the local path.
        return ((com.hyphenate.chat.EMFileMessageBody) last.getBody()).getLocalUrl();
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // An 8×8 bitmap encoded as PNG; PNG is lossless, so the quality value has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The system's MediaStore: a video table with one video, and the scan of a file handed to the camera. */
    private static class MediaStoreStandIn extends ContentProvider {
        final File video;
        File scanned;

        MediaStoreStandIn(File video) {
            this.video = video;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is ignored; arg is taken as the file path to record.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        /**
         * The write operations do nothing; only call and query are used here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only URIs containing "video" get rows; any other query returns null.
            if (!uri.toString().contains("video")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are positional and must match the projection's order and length, or
            // MatrixCursor.addRow throws IllegalArgumentException.
            cursor.addRow(new Object[]{1, "trip", 12000, video.length(), video.getPath()});
            return cursor;
        }
    }
}
