// Stand-in for the Tencent IM SDK's V2TIMGroupAtInfo: an unread @-mention in a group conversation.
package com.tencent.imsdk.v2;

/** Only carried as a list type: the local store records no @-mentions, so its lists stay empty. */
public class V2TIMGroupAtInfo {
}
