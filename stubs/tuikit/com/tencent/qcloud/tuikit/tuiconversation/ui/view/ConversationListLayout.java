// Stand-in for TUIKit's ConversationListLayout (tuiconversation): the conversation list and its look.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;
import com.tencent.qcloud.tuikit.tuiconversation.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuiconversation.ui.interfaces.OnItemLongClickListener;

/** Text sizes are in sp, the avatar radius in px; ConversationListAdapter reads them when binding. */
public class ConversationListLayout extends RecyclerView {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private int itemBackgroundColor = Color.WHITE;
    private int itemTopTextSize = 15;
    private int itemBottomTextSize = 13;
    private int itemDateTextSize = 10;
    private int itemAvatarRadius;
    private ConversationPresenter presenter;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ConversationListAdapter getAdapter() {
        return (ConversationListAdapter) super.getAdapter();
    }

    OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    int getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = color;
        updateAdapter();
    }

    public int getItemTopTextSize() {
        return itemTopTextSize;
    }

    public void setItemTopTextSize(int size) {
        itemTopTextSize = size;
        updateAdapter();
    }

    public int getItemBottomTextSize() {
        return itemBottomTextSize;
    }

    public void setItemBottomTextSize(int size) {
        itemBottomTextSize = size;
        updateAdapter();
    }

    public int getItemDateTextSize() {
        return itemDateTextSize;
    }

    public void setItemDateTextSize(int size) {
        itemDateTextSize = size;
        updateAdapter();
    }

    public int getItemAvatarRadius() {
        return itemAvatarRadius;
    }

    public void setItemAvatarRadius(int radius) {
        itemAvatarRadius = radius;
        updateAdapter();
    }

    /** Reloads the conversations from the store. */
    public void loadConversation(long nextSeq) {
        if (presenter != null) presenter.loadConversation(nextSeq);
    }

    /** Empties the list (until the next load). */
    public void clearConversationLists() {
        if (getAdapter() != null) getAdapter().clear();
    }

    /** Redraws all rows. */
    public void updateAdapter() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }
}
