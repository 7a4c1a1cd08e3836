// Stand-in for the Tencent IM SDK's V2TIMSDKListener: connection events of the local IM store.
package com.tencent.imsdk.v2;

/** Registered with V2TIMManager.addIMSDKListener; login "connects" to the local store. */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }
}
