// Stand-in for MobSDK's MobSDK: records whether the user granted the privacy policy and reports
// the submission as done, on the main looper.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public final class MobSDK {
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
        }
    }
}
