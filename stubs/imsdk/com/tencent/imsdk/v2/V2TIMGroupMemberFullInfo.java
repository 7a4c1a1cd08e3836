// Stand-in for the Tencent IM SDK's V2TIMGroupMemberFullInfo: one member of a group in the local store.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    final String userID;
    /** Empty unless set, as the SDK gives it. */
    String nameCard = "";
    /** Seconds since the epoch until which the member may not speak; 0 when not muted. */
    long muteUntil;

    V2TIMGroupMemberFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    /** The nickname of the user's profile, as the app's server gave it. */
    public String getNickName() {
        return LocalStore.nickNames.get(userID);
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return LocalStore.faceUrls.get(userID);
    }

    public long getMuteUntil() {
        return muteUntil;
    }
}
