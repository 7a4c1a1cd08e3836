// Stand-in for the Tencent IM SDK's V2TIMMessage: one message held in the local IM store.
package com.tencent.imsdk.v2;

/**
 * A message as the logged-in user sees it: for one-to-one messages userID is the other party,
 * for group messages groupID is set. Built by V2TIMMessageManager.createTextMessage and filled in
 * by sendMessage.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID;
    long timestamp;
    String sender;
    String userID;
    String groupID;
    String nickName;
    String nameCard;
    String friendRemark;
    boolean isSelf;
    boolean isRead;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMFileElem fileElem;
    V2TIMOfflinePushInfo offlinePushInfo;

    V2TIMMessage() {
    }

    /** The same message as seen by another user of this device (used when it is delivered). */
    V2TIMMessage copy() {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = msgID;
        m.timestamp = timestamp;
        m.sender = sender;
        m.groupID = groupID;
        m.nickName = nickName;
        m.nameCard = nameCard;
        m.status = status;
        m.elemType = elemType;
        m.textElem = textElem;
        m.fileElem = fileElem;
        m.offlinePushInfo = offlinePushInfo;
        return m;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isRead() {
        return isSelf || isRead;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }
}
