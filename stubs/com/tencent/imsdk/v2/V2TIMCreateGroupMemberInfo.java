/* Stand-in for the Tencent IM SDK's V2TIMCreateGroupMemberInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID;
    int role;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    // A V2TIMGroupMemberFullInfo role; ROLE_UNDEFINED counts as member.
    public void setRole(int role) {
        this.role = role;
    }
}
