// Stand-in for the Tencent IM SDK's V2TIMMessageManager: sends, lists, revokes and deletes messages in the local store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * A sent message is added to the sender's conversation and, when the receiver (or another group
 * member) is also a user of this device, to that user's conversation as an unread message.
 */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        LocalStore.msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        LocalStore.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    /** A file message; the file stays at filePath on this device, where every user of it can read it. */
    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
        m.fileElem = new V2TIMFileElem(filePath, fileName, LocalStore.newMsgID());
        return m;
    }

    /** Sends to a user (receiver) or to a group (groupID); the callback gets the stored message. */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID,
                            V2TIMOfflinePushInfo offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        String me = LocalStore.loginUser;
        if (me == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        boolean toGroup = !LocalStore.empty(groupID);
        if (!toGroup && LocalStore.empty(receiver)) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "no receiver or group");
            return;
        }
        message.msgID = LocalStore.newMsgID();
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = me;
        message.nickName = LocalStore.nickNames.get(me);
        message.isSelf = true;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        message.offlinePushInfo = offlinePushInfo;
        if (toGroup) {
            message.groupID = groupID;
            LocalStore.append(me, "group_" + groupID, message);
            for (String member : LocalStore.group(groupID).members.keySet()) {
                if (!member.equals(me)) LocalStore.append(member, "group_" + groupID, message.copy());
            }
        } else {
            message.userID = receiver;
            LocalStore.append(me, "c2c_" + receiver, message);
            if (!receiver.equals(me)) {
                V2TIMMessage copy = message.copy();
                copy.userID = me;
                LocalStore.append(receiver, "c2c_" + me, copy);
            }
        }
        LocalStore.answer(callback, message);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    /** Up to count messages older than lastMsg (all when null), newest first. */
    private void history(String conversationID, int count, V2TIMMessage lastMsg,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> out = new ArrayList<>();
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        if (c != null) {
            int end = lastMsg == null ? c.messages.size() : c.messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(c.messages.get(i));
        }
        LocalStore.answer(callback, out);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        if (c != null && c.getUnreadCount() > 0) {
            for (V2TIMMessage m : c.messages) m.isRead = true;
            LocalStore.changed(LocalStore.loginUser, c, false);
        }
        LocalStore.succeed(callback);
    }

    /** Removes the messages from the logged-in user's conversations. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        for (V2TIMConversation c : LocalStore.conversations().values()) {
            if (c.messages.removeAll(messages)) LocalStore.changed(LocalStore.loginUser, c, false);
        }
        LocalStore.succeed(callback);
    }

    /** Revokes one of the user's own messages, in every copy; listeners get onRecvMessageRevoked. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        String me = LocalStore.loginUser;
        if (me == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Only the sender may revoke here, and the message's age is never checked, unlike the IM
        // service, which by default refuses to revoke a message more than two minutes old.
        if (message == null || message.msgID == null || !me.equals(message.sender)) {
            LocalStore.fail(callback, LocalStore.ERR_NO_PERMISSION, "only your own sent messages can be revoked");
            return;
        }
        for (V2TIMMessage m : LocalStore.copiesOf(message.msgID)) m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        String conversationID = message.groupID != null ? "group_" + message.groupID : "c2c_" + message.userID;
        V2TIMConversation c = LocalStore.conversations().get(conversationID);
        if (c != null) LocalStore.changed(me, c, false);
        String id = message.msgID;
        LocalStore.post(() -> {
            for (V2TIMAdvancedMsgListener l : LocalStore.msgListeners) l.onRecvMessageRevoked(id);
        });
        LocalStore.succeed(callback);
    }
}
