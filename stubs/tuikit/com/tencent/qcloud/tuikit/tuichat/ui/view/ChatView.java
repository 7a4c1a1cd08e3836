// Stand-in for TUIKit's ChatView (tuichat): a chat screen's title, message list and input.
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;

/**
 * Top to bottom: a title line, the messages (id chat_message_layout) and the input
 * (id chat_input_layout). The ChatPresenter fills the list and sends what the input gives.
 */
public class ChatView extends LinearLayout {
    private final TextView titleBar;
    private final MessageRecyclerView messageLayout;
    private final InputView inputLayout;
    private ChatPresenter presenter;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        titleBar.setGravity(Gravity.CENTER);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageRecyclerView(context);
        messageLayout.setId(R.id.chat_message_layout);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputView(context);
        inputLayout.setId(R.id.chat_input_layout);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Gives the list its adapter and lets the input send through the presenter. */
    public void initDefault() {
        MessageAdapter adapter = new MessageAdapter();
        messageLayout.setAdapter(adapter);
        inputLayout.setMessageHandler(msg -> {
            if (presenter != null) presenter.sendMessage(msg, null);
        });
        if (presenter != null) presenter.setAdapter(adapter);
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
        if (messageLayout.getAdapter() instanceof MessageAdapter) {
            presenter.setAdapter((MessageAdapter) messageLayout.getAdapter());
        }
    }

    public ChatPresenter getPresenter() {
        return presenter;
    }

    /** Shows the chat's name in the title and tells the input which conversation it writes to. */
    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.setText(chatInfo.getChatName());
        inputLayout.setChatInfo(chatInfo);
    }

    public TextView getTitleBar() {
        return titleBar;
    }

    public InputView getInputLayout() {
        return inputLayout;
    }

    public MessageRecyclerView getMessageLayout() {
        return messageLayout;
    }

    /** Stops following the store; the screen is closing. */
    public void exitChat() {
        if (presenter != null) presenter.exitChat();
    }
}
