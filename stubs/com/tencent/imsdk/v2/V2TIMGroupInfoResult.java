/* Stand-in for the Tencent IM SDK's V2TIMGroupInfoResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

/**
 * Carries one group lookup's code, message and group info.
 */
public class V2TIMGroupInfoResult {
    int resultCode;
    String resultMessage;
    V2TIMGroupInfo groupInfo;

    // 0 for success, else the error code (V2TIMManager's ERR_NOT_FOUND for an unknown group).
    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    // null when resultCode is not 0.
    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
