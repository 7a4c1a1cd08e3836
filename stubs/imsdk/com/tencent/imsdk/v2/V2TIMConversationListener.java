// Stand-in for the Tencent IM SDK's V2TIMConversationListener: conversation events of the local store.
package com.tencent.imsdk.v2;

import java.util.List;

/** Registered with V2TIMConversationManager.addConversationListener. */
public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onConversationDeleted(List<String> conversationIDList) {
    }
}
