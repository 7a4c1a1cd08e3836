// Stand-in for the Tencent IM SDK's V2TIMConversationManager: the logged-in user's conversations in the local store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages, reads and changes the logged-in user's conversations kept in memory by LocalStore, and
 * answers through its callbacks on the main looper. The Tencent IM SDK instead syncs conversations
 * with its cloud service, so in this stub a list, draft, pin or deletion never leaves the device,
 * and only conversations this store has seen are returned.
 */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        LocalStore.conversationListeners.add(listener);
    }

    /** Pinned conversations first, then latest activity first; nextSeq is the index to start from. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(LocalStore.conversations().values());
        all.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(activity(b), activity(a)));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        LocalStore.answer(callback, new V2TIMConversationResult(to, to == all.size(), new ArrayList<>(all.subList(from, to))));
    }

    private static long activity(V2TIMConversation c) {
        V2TIMMessage last = c.getLastMessage();
        return Math.max(last == null ? 0 : last.timestamp, c.draftTimestamp);
    }

    /** The stored conversation, or a new empty one for an id not used yet. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (LocalStore.empty(conversationID)) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "conversationID is empty");
            return;
        }
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        LocalStore.answer(callback, c != null ? c : new V2TIMConversation(conversationID));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        long total = 0;
        for (V2TIMConversation c : LocalStore.conversations().values()) total += c.getUnreadCount();
        LocalStore.answer(callback, total);
    }

    /** Keeps (or with null/empty text clears) the draft; a draft starts the conversation if needed. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String me = LocalStore.loginUser;
        if (me == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        boolean created = false;
        if (c == null && !LocalStore.empty(draftText)) {
            c = new V2TIMConversation(conversationID);
            LocalStore.conversationsOf(me).put(conversationID, c);
            created = true;
        }
        if (c != null) {
            boolean has = !LocalStore.empty(draftText);
            c.draftText = has ? draftText : null;
            c.draftTimestamp = has ? System.currentTimeMillis() / 1000 : 0;
            LocalStore.changed(me, c, created);
        }
        LocalStore.succeed(callback);
    }

    /** Pins the conversation to the top of the list, or unpins it. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        if (c == null) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "no such conversation");
            return;
        }
        c.pinned = isPinned;
        LocalStore.changed(LocalStore.loginUser, c, false);
        LocalStore.succeed(callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        LocalStore.removeConversation(conversationID);
        LocalStore.succeed(callback);
    }
}
