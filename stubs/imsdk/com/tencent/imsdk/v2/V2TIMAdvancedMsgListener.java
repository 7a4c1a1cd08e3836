// Stand-in for the Tencent IM SDK's V2TIMAdvancedMsgListener: message events of the local store.
package com.tencent.imsdk.v2;

/** Registered with V2TIMMessageManager.addAdvancedMsgListener. */
public abstract class V2TIMAdvancedMsgListener {
    /** A message for the logged-in user arrived in the store (not one the user sent). */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    /** The message with this id was revoked. */
    public void onRecvMessageRevoked(String msgID) {
    }
}
