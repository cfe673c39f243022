/* Stand-in for the Tencent IM SDK's V2TIMMessageReceipt: a C2C read receipt. */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private final String userID;
    private final long timestamp;

    V2TIMMessageReceipt(String userID, long timestamp) {
        this.userID = userID;
        this.timestamp = timestamp;
    }

    /** The reader. */
    public String getUserID() {
        return userID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}
