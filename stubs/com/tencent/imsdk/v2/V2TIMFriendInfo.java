/* Stand-in for the Tencent IM SDK's V2TIMFriendInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1;
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;

    String userID;
    String friendRemark;
    Map<String, byte[]> friendCustomInfo;
    List<String> friendGroups = new ArrayList<>();
    V2TIMUserFullInfo userProfile;

    public V2TIMFriendInfo() {
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setFriendCustomInfo(Map<String, byte[]> friendCustomInfo) {
        this.friendCustomInfo = friendCustomInfo;
    }

    public String getUserID() {
        return userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public Map<String, byte[]> getFriendCustomInfo() {
        return friendCustomInfo == null ? new HashMap<String, byte[]>() : friendCustomInfo;
    }

    // Names of the friend groups the friend is in.
    public List<String> getFriendGroups() {
        return friendGroups;
    }

    // The user's profile (null for an unknown user).
    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }
}
