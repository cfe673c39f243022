/* Stand-in for the Tencent IM SDK's V2TIMFriendApplicationResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendApplicationResult {
    int unreadCount;
    List<V2TIMFriendApplication> friendApplicationList;

    V2TIMFriendApplicationResult() {
    }

    // Incoming applications not yet marked read.
    public int getUnreadCount() {
        return unreadCount;
    }

    public List<V2TIMFriendApplication> getFriendApplicationList() {
        return friendApplicationList;
    }
}
