// Stand-in for MobSDK's MobSDK: reports the user's privacy-policy answer as submitted, on the main
// looper.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public final class MobSDK {
    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
        }
    }
}
