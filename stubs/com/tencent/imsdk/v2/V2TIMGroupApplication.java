/* Stand-in for the Tencent IM SDK's V2TIMGroupApplication (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.HashSet;
import java.util.Set;

// A request to join a group whose add option is AUTH (the only kind of application here).
public class V2TIMGroupApplication {
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED = 0;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_ACCEPTED = 1;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_REFUSED = 2;

    String groupID;
    String fromUser;
    String fromUserNickName;
    String fromUserFaceUrl;
    String requestMsg;
    long addTime;
    int handleStatus;
    String handledMsg;
    // Server state: the owners/admins who have marked it read.
    final Set<String> readBy = new HashSet<>();

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getFromUserFaceUrl() {
        return fromUserFaceUrl;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    // Seconds.
    public long getAddTime() {
        return addTime;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    // The reason given when it was accepted or refused.
    public String getHandledMsg() {
        return handledMsg;
    }
}
