/* Stand-in for the Tencent IM SDK's V2TIMGroupInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub lacks some members of the SDK's V2TIMGroupInfo, such as getRecvOpt, getJoinTime and
 * getOnlineCount.
 */
public class V2TIMGroupInfo {
    public static final int V2TIM_GROUP_ADD_FORBID = 0;
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;

    String groupID;
    String groupType;
    String groupName;
    // Boxed / null = not set, so setGroupInfo changes only the fields given.
    String notification;
    String introduction;
    String faceUrl;
    Boolean allMuted;
    Integer groupAddOpt;
    Map<String, byte[]> customInfo;
    String owner;
    long createTime;
    int memberCount;
    int role;

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNotification() {
        return notification;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isAllMuted() {
        return allMuted != null && allMuted;
    }

    public int getGroupAddOpt() {
        return groupAddOpt == null ? V2TIM_GROUP_ADD_ANY : groupAddOpt;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo == null ? new HashMap<String, byte[]>() : customInfo;
    }

    // The owner's userID.
    public String getOwner() {
        return owner;
    }

    // Seconds.
    public long getCreateTime() {
        return createTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    // The asking user's role in the group (V2TIMGroupMemberFullInfo roles; 0 when not a member).
    public int getRole() {
        return role;
    }
}
