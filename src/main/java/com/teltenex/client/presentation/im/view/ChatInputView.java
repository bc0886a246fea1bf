/*
 * Chat input bar that switches between a text field and a hold-to-talk voice button, with an
 * emoticon panel and a panel of extra message types below. Text and voice messages go through
 * MessageSender to the user set by setToChatUserName, and then the attached ChatMessageList, if
 * any, is refreshed. Taps on the extra message types are not handled here; they are forwarded to
 * an ExtendMenuItemClickListener. The host should call setActivity, setToChatUserName,
 * setVoiceRecorderView and setChatMessageList before the user interacts; while no recorder view is
 * set, the voice button does nothing.
 */
package com.teltenex.client.presentation.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltenex.client.R;
import com.teltenex.client.presentation.im.MessageSender;
import com.teltenex.client.presentation.ui.other.SimpleTextWatcher;
import com.teltenex.client.util.PermissionUtil;
import com.teltenex.client.util.ToastUtil;

/**
 * 传统EditText类型的消息输入栏
 */
public class ChatInputView extends LinearLayout implements View.OnClickListener {
    /**
     * Passed to the audio permission request when the voice button is touched; set through
     * setActivity.
     */
    private Activity activity;
    /**
     * Fetched in hideKeyboard on first use and cached after that.
     */
    private InputMethodManager inputMethodManager;
    // 按住说话部分
    private ImageView switchButton;
    private View voiceButton; // 语音消息按钮
    /**
     * Supplied by the host. While it is null, touches on the voice button are ignored, and it is
     * hidden after each voice message is sent.
     */
    private ChatVoiceRecorderView voiceRecorderView;
    // 输入文字部分
    private View textMessageLayout;
    private EmoticonsEditText inputEditText;
    private ImageView faceButton; // 表情消息按钮
    private View typeChoiceButton; // 消息类型选择按钮
    private Button sendButton; // 发送按钮
    // 类型选择部分
    private View messageTypeChoiceLayout;
    private EmoticonsChoiceView emoticonsChoiceView;// 表情选择布局
    /**
     * Checks the send button again after every edit, including the clear after sending, so the
     * send and type choice buttons follow whether the field is empty.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) { updateSendButton(); }
    };


    /**
     * Recipient of every message sent from this bar; it stays null until setToChatUserName is
     * called.
     */
    private String toChatUserName; // 接收消息用户名
    private ExtendMenuItemClickListener extendMenuItemClickListener;
    private ChatMessageList chatMessageList;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout params of the XML root are dropped; the
        // explicit MATCH_PARENT/WRAP_CONTENT params in addView below take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_view_message_input, null);

        switchButton = view.findViewById(R.id.iv_chat_message_switch);
        textMessageLayout = view.findViewById(R.id.layout_text_message);
        inputEditText = view.findViewById(R.id.edit_input);
        faceButton = view.findViewById(R.id.iv_face);
        voiceButton = view.findViewById(R.id.btn_voice_message);
        typeChoiceButton = view.findViewById(R.id.iv_chat_type_choice);
        sendButton = view.findViewById(R.id.btn_send);
        messageTypeChoiceLayout = view.findViewById(R.id.layout_message_type_choice);
        emoticonsChoiceView = view.findViewById(R.id.emoticons_choice_view);

        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        typeChoiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // 类型选择部分
        view.findViewById(R.id.tv_takepic_message).setOnClickListener(this);
        view.findViewById(R.id.tv_image_message).setOnClickListener(this);
        view.findViewById(R.id.tv_video_message).setOnClickListener(this);
        view.findViewById(R.id.tv_location_message).setOnClickListener(this);
        view.findViewById(R.id.tv_file_message).setOnClickListener(this);
        view.findViewById(R.id.tv_red_package_message).setOnClickListener(this);

        // Connects the emoticon panel to the same edit field that the text watcher observes.
        emoticonsChoiceView.setEmoticonsEditText(inputEditText);

        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // Each touch event that reaches this listener goes through the permission request
                // with request code 23. Only a granted result hands the event to the recorder
                // view, which reports the finished file path and length to sendVoiceMessage; a
                // denied result shows a toast.
                if (voiceRecorderView != null){
                    PermissionUtil.requestPermission(Manifest.permission.RECORD_AUDIO, 23, activity, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onResult(boolean ret) {
                            if(ret){
                                voiceRecorderView.handleTouch(view, event, new ChatVoiceRecorderView.VoiceRecorderCallback() {
                                    @Override
                                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                                    }
                                });
                            }else{
                                ToastUtil.show("录音权限已拒绝");
                            }
                        }
                    });
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        // The first five cases control the panels, the keyboard and sending. The type-choice cases
        // only forward to the listener and do nothing when no listener is set.
        switch (view.getId()) {
            case R.id.edit_input:
                // Tapping into the field closes both bottom panels.
                hideExtendMenus();
                break;
            case R.id.iv_chat_message_switch:
                toggleVoiceText();
                // The keyboard is hidden after each panel or mode toggle so it does not cover the
                // panels.
                hideKeyboard();
                break;
            case R.id.iv_face:
                toggleEmoticons();
                hideKeyboard();
                break;
            case R.id.iv_chat_type_choice:
                toggleExtendMenu();
                hideKeyboard();
                break;
            case R.id.btn_send:
                sendTextMessage();
                break;

            case R.id.tv_takepic_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onTakePicture(); }
                break;
            case R.id.tv_image_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onSendImage(); }
                break;
            case R.id.tv_video_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onSendVideo(); }
                break;
            case R.id.tv_location_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onSendLocation(); }
                break;
            case R.id.tv_file_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onSendFile(); }
                break;
            case R.id.tv_red_package_message:
                if (extendMenuItemClickListener != null){ extendMenuItemClickListener.onSendRedPackage();}
                break;
        }
    }

    private void toggleVoiceText(){
        // The visibility of the text layout tells which mode is active. Going to voice hides the
        // text layout, both panels and the send button, and shows the type choice button. Going
        // back to text keeps the panels closed and lets updateSendButton choose between send and
        // type choice from the text already typed.
        if (textMessageLayout.getVisibility() == View.VISIBLE) {
            textMessageLayout.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            emoticonsChoiceView.setVisibility(View.GONE);
            messageTypeChoiceLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            typeChoiceButton.setVisibility(View.VISIBLE);
            switchButton.setImageResource(R.drawable.em_chat_text_selector);
        }else{
            textMessageLayout.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            switchButton.setImageResource(R.drawable.em_chat_voice_selector);
            updateSendButton();
        }
    }
    /**
     * The emoticon panel and the type choice panel exclude each other: toggling either one hides
     * the other.
     */
    private void toggleEmoticons(){
        if (emoticonsChoiceView.getVisibility() == View.VISIBLE){
            emoticonsChoiceView.setVisibility(View.GONE);
        }else{
            emoticonsChoiceView.setVisibility(View.VISIBLE);
        }
        messageTypeChoiceLayout.setVisibility(View.GONE);
    }
    private void toggleExtendMenu(){
        if (messageTypeChoiceLayout.getVisibility() == View.VISIBLE){
            messageTypeChoiceLayout.setVisibility(View.GONE);
        }else{
            messageTypeChoiceLayout.setVisibility(View.VISIBLE);
        }
        emoticonsChoiceView.setVisibility(View.GONE);
    }
    private void updateSendButton(){
        String content = inputEditText.getText().toString();
        // Any non-empty text counts, even a single space: "a" shows send and hides type choice,
        // and "" does the opposite. Since send is only made visible for non-empty text,
        // sendTextMessage is normally reached with some content.
        if (content.length() > 0){
            sendButton.setVisibility(View.VISIBLE);
            typeChoiceButton.setVisibility(View.GONE);
        }else{
            sendButton.setVisibility(View.GONE);
            typeChoiceButton.setVisibility(View.VISIBLE);
        }
    }
    private void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    private void sendTextMessage() {
        MessageSender.sendText(inputEditText.getText().toString(), toChatUserName);
        // Clearing the field fires the text watcher, which hides the send button again.
        inputEditText.setText("");
        refreshMessageList();
    }



    /**
     * Called from the recorder callback with the recorded file path and its length.
     */
    private void sendVoiceMessage(String filePath, int length){
        MessageSender.sendVoice(filePath, length, toChatUserName);
        if (voiceRecorderView != null) { voiceRecorderView.setVisibility(View.GONE); }
        refreshMessageList();
    }

    /**
     * Checks for null so the bar still works without an attached message list.
     */
    private void refreshMessageList() {
        if (chatMessageList != null) {
            chatMessageList.refresh();
        }
    }

    public void setToChatUserName(String toChatUserName) {
        this.toChatUserName = toChatUserName;
    }

    public void setVoiceRecorderView(ChatVoiceRecorderView voiceRecorderView) {
        this.voiceRecorderView = voiceRecorderView;
    }

    public void setChatMessageList(ChatMessageList chatMessageList) {
        this.chatMessageList = chatMessageList;
    }

    /**
     * Receives taps on the extra message type entries; each method matches one entry of the type
     * choice panel.
     */
    public interface ExtendMenuItemClickListener {
        void onTakePicture();
        void onSendImage();
        void onSendLocation();
        void onSendVideo();
        void onSendFile();
        void onSendRedPackage();
    }

    public void setExtendMenuItemClickListener(ExtendMenuItemClickListener extendMenuItemClickListener) {
        this.extendMenuItemClickListener = extendMenuItemClickListener;
    }

    /**
     * Public so the host can close both panels from outside this view.
     */
    public void hideExtendMenus(){
        messageTypeChoiceLayout.setVisibility(View.GONE);
        emoticonsChoiceView.setVisibility(View.GONE);
    }
}
