// Stand-in for the Tencent IM SDK's V2TIMGroupManager: groups and their members in the local store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Groups are made on the app's server, which sets their members (LocalStore.setGroup). */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    private static boolean check(String groupID, Object callback) {
        if (LocalStore.loginUser == null) {
            fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return false;
        }
        if (LocalStore.empty(groupID)) {
            fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "groupID is empty");
            return false;
        }
        return true;
    }

    private static void fail(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) LocalStore.fail((V2TIMCallback) callback, code, desc);
        else LocalStore.fail((V2TIMValueCallback<?>) callback, code, desc);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (LocalStore.loginUser == null) {
            LocalStore.fail(callback, LocalStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfoResult> out = new ArrayList<>();
        for (String id : groupIDList) {
            if (LocalStore.empty(id)) {
                out.add(new V2TIMGroupInfoResult(LocalStore.ERR_INVALID_PARAMETERS, "groupID is empty", new V2TIMGroupInfo()));
            } else {
                out.add(new V2TIMGroupInfoResult(0, "", LocalStore.group(id).info));
            }
        }
        LocalStore.answer(callback, out);
    }

    /** Sets the group name (the only group field the store keeps). */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        if (!check(info.groupID, callback)) return;
        LocalStore.group(info.groupID).info.groupName = info.groupName;
        V2TIMConversation c = LocalStore.conversations().get("group_" + info.groupID);
        if (c != null && info.groupName != null) LocalStore.changed(LocalStore.loginUser, c, false);
        LocalStore.succeed(callback);
    }

    /** All known members in one page (nextSeq 0); the role filter is not applied. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        if (!check(groupID, callback)) return;
        List<V2TIMGroupMemberFullInfo> members = new ArrayList<>(LocalStore.group(groupID).members.values());
        LocalStore.answer(callback, new V2TIMGroupMemberInfoResult(0, members));
    }

    /** Removes the named members; each result says whether that user was a known member. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason,
                                V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        if (!check(groupID, callback)) return;
        LocalStore.Group g = LocalStore.group(groupID);
        List<V2TIMGroupMemberOperationResult> out = new ArrayList<>();
        for (String id : memberList) {
            boolean removed = g.members.remove(id) != null;
            out.add(new V2TIMGroupMemberOperationResult(id, removed
                    ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC
                    : V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID));
        }
        g.info.memberCount = g.members.size();
        LocalStore.answer(callback, out);
    }

    /** Mutes the member for the given seconds (0 lifts it); the member is recorded if new. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        if (!check(groupID, callback)) return;
        if (LocalStore.empty(userID)) {
            LocalStore.fail(callback, LocalStore.ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        LocalStore.Group g = LocalStore.group(groupID);
        V2TIMGroupMemberFullInfo member = g.members.computeIfAbsent(userID, V2TIMGroupMemberFullInfo::new);
        g.info.memberCount = g.members.size();
        member.muteUntil = seconds <= 0 ? 0 : System.currentTimeMillis() / 1000 + seconds;
        LocalStore.succeed(callback);
    }
}
