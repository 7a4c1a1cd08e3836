// Stand-in for the Tencent IM SDK's V2TIMManager: login state and the managers of the local IM store.
package com.tencent.imsdk.v2;

/** Entry point of the stand-in IM: there is no server, all data stays in memory on this device. */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        LocalStore.sdkListeners.add(listener);
    }

    /** Any user id with a non-empty sig logs in; the SDK listeners see a connect. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (LocalStore.empty(userID) || LocalStore.empty(userSig)) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "userID and userSig must not be empty");
            return;
        }
        LocalStore.loginUser = userID;
        LocalStore.loginStatus = V2TIM_STATUS_LOGINED;
        LocalStore.post(() -> {
            for (V2TIMSDKListener l : LocalStore.sdkListeners) {
                l.onConnecting();
                l.onConnectSuccess();
            }
        });
        LocalStore.succeed(callback);
    }

    /** Logs out; the user's conversations stay on the device for the next login. */
    public void logout(V2TIMCallback callback) {
        LocalStore.loginUser = null;
        LocalStore.loginStatus = V2TIM_STATUS_LOGOUT;
        LocalStore.succeed(callback);
    }

    public int getLoginStatus() {
        return LocalStore.loginStatus;
    }

    /** The logged-in user id, or null. */
    public String getLoginUser() {
        return LocalStore.loginUser;
    }

    /** Leaves the group: the user is no longer a member and the group conversation is removed. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        String me = LocalStore.loginUser;
        if (me == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (LocalStore.empty(groupID)) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        LocalStore.group(groupID).members.remove(me);
        LocalStore.removeGroupIfEmpty(groupID);
        LocalStore.removeConversation("group_" + groupID);
        LocalStore.succeed(callback);
    }
}
