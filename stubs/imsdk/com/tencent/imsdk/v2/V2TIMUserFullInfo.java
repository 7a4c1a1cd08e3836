// Stand-in for the Tencent IM SDK's V2TIMUserFullInfo: a user's profile (its nickname).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String nickName;

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
