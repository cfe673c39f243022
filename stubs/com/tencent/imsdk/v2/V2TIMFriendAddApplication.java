/* Stand-in for the Tencent IM SDK's V2TIMFriendAddApplication (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID;
    String friendRemark;
    String addWording;
    String addSource;
    String friendGroup;
    int addType = V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH; // both ways unless set

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }
}
