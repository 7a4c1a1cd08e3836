// Stand-in for the Tencent IM SDK's V2TIMCallback: the result of an operation without a value.
package com.tencent.imsdk.v2;

/** Told on the main looper whether an operation on the local IM store succeeded. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
