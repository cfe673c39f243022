/* Stand-in for the Tencent IM SDK's V2TIMGroupMemberChangeInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    String userID;
    long muteTime;

    public String getUserID() {
        return userID;
    }

    // Mute duration in seconds (0 = unmuted).
    public long getMuteTime() {
        return muteTime;
    }
}
