// Stand-in for TUIKit's OnItemClickListener (tuichat): clicks on the rows of the message list.
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

/** Set on MessageRecyclerView; the app overrides what it needs. */
public abstract class OnItemClickListener {
    /** Long press on a non-text message bubble. */
    public void onMessageLongClick(View view, int position, TUIMessageBean messageInfo) {
    }

    public void onUserIconClick(View view, int position, TUIMessageBean messageInfo) {
    }

    public void onUserIconLongClick(View view, int position, TUIMessageBean messageInfo) {
    }

    /** Tap on "re-edit" under one of the user's own revoked text messages. */
    public void onReEditRevokeMessage(View view, int position, TUIMessageBean messageInfo) {
    }

    /** Long press on a text bubble, after its text was selected. */
    public void onTextSelected(View view, int position, TUIMessageBean messageInfo) {
    }
}
