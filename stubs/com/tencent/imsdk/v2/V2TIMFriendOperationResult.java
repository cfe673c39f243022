/* Stand-in for the Tencent IM SDK's V2TIMFriendOperationResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    public static final int RESULT_OK = 0;
    // addFriend to a NEED_CONFIRM user: the application was filed, not yet friends.
    public static final int RESULT_PENDING = 1;

    String userID;
    int resultCode;
    String resultInfo;

    V2TIMFriendOperationResult(String userID, int resultCode, String resultInfo) {
        this.userID = userID;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public String getUserID() {
        return userID;
    }

    // 0 ok, RESULT_PENDING, or a V2TIMManager error code (7003 param, 7004 not found, 7005 denied, 7006 exists).
    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
