/* Stand-in for the Tencent IM SDK's V2TIMGroupMemberInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    String userID;
    String nickName;
    String nameCard;
    String friendRemark;
    String faceUrl;

    void setUserID(String userID) {
        this.userID = userID;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
