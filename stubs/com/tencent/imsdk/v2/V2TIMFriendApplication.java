/* Stand-in for the Tencent IM SDK's V2TIMFriendApplication (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    public static final int V2TIM_FRIEND_ACCEPT_AGREE = 0;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    public static final int V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;
    public static final int V2TIM_FRIEND_APPLICATION_BOTH = 3;

    String userID;
    String nickname;
    String faceUrl;
    String addWording;
    String addSource;
    long addTime;
    int type;
    boolean read;          // COME_IN only: cleared by setFriendApplicationRead
    String friendRemark;   // SEND_OUT only: the adder's remark and group, used on acceptance
    String friendGroup;

    V2TIMFriendApplication() {
    }

    // The other party: the applicant for COME_IN, the target for SEND_OUT.
    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    // Seconds.
    public long getAddTime() {
        return addTime;
    }

    public int getType() {
        return type;
    }
}
