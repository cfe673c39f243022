/* Stand-in for the Tencent IM SDK's V2TIMGroupMemberFullInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_UNDEFINED = 0;
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 1;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 3;
    // Filters for getGroupMemberList; bits, so they can be combined (0 = all).
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    int role;
    long muteUntil;
    long joinTime;
    Map<String, byte[]> customInfo;

    public V2TIMGroupMemberFullInfo() {
    }

    @Override
    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    public int getRole() {
        return role;
    }

    // Seconds (server time) until which the member is muted; 0 = never muted.
    public long getMuteUntil() {
        return muteUntil;
    }

    // Seconds.
    public long getJoinTime() {
        return joinTime;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo == null ? new HashMap<String, byte[]>() : customInfo;
    }
}
