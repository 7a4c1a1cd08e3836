// Stand-in internals for the Tencent IM SDK: the in-memory data behind the V2TIM managers (no server).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything the device's IM knows: each local user's conversations (with their messages), the
 * users' profiles and the groups, which the app's server sets (setUserProfile, setGroup). Callbacks
 * and listeners are called on the main looper.
 */
public final class LocalStore {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_PERMISSION = 10007;

    static String loginUser;
    static int loginStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
    private static long lastMsgSeq;

    /** userID -> (conversationID -> conversation). */
    private static final Map<String, Map<String, V2TIMConversation>> conversationsByUser = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    /** userID -> nickname of the user's profile. */
    static final Map<String, String> nickNames = new ConcurrentHashMap<>();
    /** userID -> avatar URL of the user's profile. */
    static final Map<String, String> faceUrls = new ConcurrentHashMap<>();

    static final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    /** A group: its info and members by userID. */
    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
    }

    private LocalStore() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void answer(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static <T> void fail(V2TIMValueCallback<T> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String newMsgID() {
        return "local-" + (++lastMsgSeq);
    }

    /** Conversations of a user, in creation order. */
    static Map<String, V2TIMConversation> conversationsOf(String userID) {
        return conversationsByUser.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    /** The logged-in user's conversations; empty when logged out. */
    static Map<String, V2TIMConversation> conversations() {
        return loginUser == null ? Collections.emptyMap() : conversationsOf(loginUser);
    }

    /** Adds a message to a user's conversation, creating it if needed, and tells the listeners. */
    static void append(String userID, String conversationID, V2TIMMessage message) {
        Map<String, V2TIMConversation> map = conversationsOf(userID);
        V2TIMConversation c = map.get(conversationID);
        boolean created = c == null;
        if (created) {
            c = new V2TIMConversation(conversationID);
            map.put(conversationID, c);
        }
        c.messages.add(message);
        changed(userID, c, created);
        if (userID.equals(loginUser) && !message.isSelf) {
            post(() -> {
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(message);
            });
        }
    }

    /** Tells the conversation listeners about a change to one of the logged-in user's conversations. */
    static void changed(String userID, V2TIMConversation c, boolean created) {
        if (!userID.equals(loginUser)) return;
        List<V2TIMConversation> list = Collections.singletonList(c);
        post(() -> {
            for (V2TIMConversationListener l : conversationListeners) {
                if (created) l.onNewConversation(list);
                else l.onConversationChanged(list);
            }
        });
    }

    /** Removes one of the logged-in user's conversations and tells the listeners. */
    static boolean removeConversation(String conversationID) {
        if (loginUser == null || conversationsOf(loginUser).remove(conversationID) == null) return false;
        List<String> ids = Collections.singletonList(conversationID);
        post(() -> {
            for (V2TIMConversationListener l : conversationListeners) l.onConversationDeleted(ids);
        });
        return true;
    }

    /** Every copy of the message with this id, in all users' conversations. */
    static List<V2TIMMessage> copiesOf(String msgID) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (Map<String, V2TIMConversation> map : conversationsByUser.values()) {
            for (V2TIMConversation c : map.values()) {
                for (V2TIMMessage m : c.messages) {
                    if (m.msgID.equals(msgID)) out.add(m);
                }
            }
        }
        return out;
    }

    /** The group with this id; one the app's server has not set yet has no members. */
    static Group group(String groupID) {
        Group g = groups.get(groupID);
        if (g == null) {
            g = new Group();
            g.info.groupID = groupID;
            groups.put(groupID, g);
        }
        g.info.memberCount = g.members.size();
        return g;
    }

    /** The name of a known group, or null. */
    static String groupName(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : g.info.groupName;
    }

    /**
     * The app's server tells the IM service a group's name and members (userIDs) when it loads or
     * creates the group or changes them; no members when it is dismissed. Applied on the main looper,
     * where the IM runs (at once when called there).
     */
    public static void setGroup(String groupID, String groupName, Collection<String> userIDs) {
        Runnable r = () -> {
            Group g = group(groupID);
            g.info.groupName = groupName;
            g.members.keySet().retainAll(userIDs);
            for (String id : userIDs) g.members.computeIfAbsent(id, V2TIMGroupMemberFullInfo::new);
            removeGroupIfEmpty(groupID);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else post(r);
    }

    /** The app's server tells the IM service a user's nickname and avatar URL whenever they change. */
    public static void setUserProfile(String userID, String nickName, String faceUrl) {
        nickNames.put(userID, nickName);
        faceUrls.put(userID, faceUrl);
    }

    static void removeGroupIfEmpty(String groupID) {
        Group g = groups.get(groupID);
        if (g != null && g.members.isEmpty()) groups.remove(groupID);
    }
}
