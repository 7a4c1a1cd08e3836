// Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager: foreground/background reports.
package com.tencent.imsdk.v2;

/**
 * The real SDK tells the push server whether the app is in the background (and its badge count);
 * there is no push server here, so a report only succeeds.
 */
public class V2TIMOfflinePushManager {
    V2TIMOfflinePushManager() {
    }

    public void doForeground(V2TIMCallback callback) {
        LocalStore.succeed(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        LocalStore.succeed(callback);
    }
}
