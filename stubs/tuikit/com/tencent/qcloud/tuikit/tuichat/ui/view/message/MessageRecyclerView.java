// Stand-in for TUIKit's MessageRecyclerView (tuichat): the message list of a ChatView and its look.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

/** Keeps the style settings that MessageAdapter applies to its rows; sizes are in dp and sp. */
public class MessageRecyclerView extends RecyclerView {
    int[] avatarSize = {40, 40};
    int avatarRadius;
    int rightContentColor = Color.BLACK;
    int leftContentColor = Color.BLACK;
    Drawable leftBubble;
    Drawable rightBubble;
    Drawable timeBubble;
    int timeColor = Color.GRAY;
    int tipsColor = Color.GRAY;
    int nameColor = Color.GRAY;
    int contentSize = 15;
    int nameSize = 13;
    int timeSize = 11;
    int tipsSize = 11;
    int leftIconVisibility = View.VISIBLE;
    int leftNameVisibility = View.VISIBLE;
    int rightNameVisibility = View.VISIBLE;
    private OnItemClickListener onItemClickListener;

    public MessageRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The list never loads more history when scrolled to the top in this stub, unlike TUIKit's
     * MessageRecyclerView, which asks for older messages as the user reaches the top.
     */
    public MessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
    }

    private void restyle() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Width and height of the avatars, in dp. */
    public void setAvatarSize(int[] size) {
        avatarSize = size;
        restyle();
    }

    /** Corner radius of the avatars, in dp (half the size or more makes them round). */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        restyle();
    }

    public void setRightChatContentFontColor(int color) {
        rightContentColor = color;
        restyle();
    }

    public void setLeftChatContentFontColor(int color) {
        leftContentColor = color;
        restyle();
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
        restyle();
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
        restyle();
    }

    public void setChatTimeBubble(Drawable bubble) {
        timeBubble = bubble;
        restyle();
    }

    public void setChatTimeFontColor(int color) {
        timeColor = color;
        restyle();
    }

    public void setTipsMessageFontColor(int color) {
        tipsColor = color;
        restyle();
    }

    public void setNameFontColor(int color) {
        nameColor = color;
        restyle();
    }

    public void setChatContextFontSize(int sp) {
        contentSize = sp;
        restyle();
    }

    public void setNameFontSize(int sp) {
        nameSize = sp;
        restyle();
    }

    public void setChatTimeFontSize(int sp) {
        timeSize = sp;
        restyle();
    }

    public void setTipsMessageFontSize(int sp) {
        tipsSize = sp;
        restyle();
    }

    /** Visibility of the other side's avatars. */
    public void setLeftIconVisibility(int visibility) {
        leftIconVisibility = visibility;
        restyle();
    }

    public void setLeftNameVisibility(int visibility) {
        leftNameVisibility = visibility;
        restyle();
    }

    public void setRightNameVisibility(int visibility) {
        rightNameVisibility = visibility;
        restyle();
    }
}
