// Stand-in for the Tencent IM SDK's V2TIMConversation: one conversation of the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Holds its messages oldest first; the ids look like "c2c_<userID>" and "group_<groupID>". */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final int type;
    final String userID;
    final String groupID;
    String draftText;
    long draftTimestamp;
    boolean pinned;
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
        if (conversationID.startsWith("group_")) {
            type = V2TIM_GROUP;
            groupID = conversationID.substring("group_".length());
            userID = null;
        } else {
            type = V2TIM_C2C;
            userID = conversationID.startsWith("c2c_") ? conversationID.substring("c2c_".length()) : conversationID;
            groupID = null;
        }
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** The group's name or the other user's nickname, as the app's server gave them; else the id. */
    public String getShowName() {
        String name = type == V2TIM_GROUP ? LocalStore.groupName(groupID) : LocalStore.nickNames.get(userID);
        return name != null ? name : type == V2TIM_GROUP ? groupID : userID;
    }

    public int getUnreadCount() {
        int n = 0;
        for (V2TIMMessage m : messages) {
            if (!m.isRead()) n++;
        }
        return n;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public String getDraftText() {
        return draftText;
    }

    /** Seconds since the epoch; 0 without a draft. */
    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    /** The store records no @-mentions, so this is always an empty list. */
    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return new ArrayList<>();
    }
}
