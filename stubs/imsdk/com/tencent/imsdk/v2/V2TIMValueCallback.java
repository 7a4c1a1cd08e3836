// Stand-in for the Tencent IM SDK's V2TIMValueCallback: the result of an operation with a value.
package com.tencent.imsdk.v2;

/** Told on the main looper with what the local IM store answered, or why it could not. */
public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
