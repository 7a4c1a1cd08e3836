// Stand-in for TUIKit's TUICallback (tuicore): the result of a TUIKit operation.
package com.tencent.qcloud.tuicore.interfaces;

/** Told on the main looper whether the operation succeeded. */
public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
