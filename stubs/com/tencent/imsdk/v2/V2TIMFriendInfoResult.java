/* Stand-in for the Tencent IM SDK's V2TIMFriendInfoResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    String resultInfo;
    int relation;
    V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    // A V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_* value.
    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
