/* Stand-in for the Tencent IM SDK's V2TIMSignalingInfo: one signaling (invitation) action. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMSignalingInfo {
    public static final int SIGNALING_ACTION_TYPE_INVITE = 1;
    public static final int SIGNALING_ACTION_TYPE_CANCEL_INVITE = 2;
    public static final int SIGNALING_ACTION_TYPE_ACCEPT_INVITE = 3;
    public static final int SIGNALING_ACTION_TYPE_REJECT_INVITE = 4;
    public static final int SIGNALING_ACTION_TYPE_INVITE_TIMEOUT = 5;

    private String inviteID;
    private String inviter;
    private List<String> inviteeList = new ArrayList<>();
    private String groupID;
    private String data;
    private int timeout;
    private int actionType;
    private int businessID;

    public V2TIMSignalingInfo() {
    }

    V2TIMSignalingInfo copy() {
        V2TIMSignalingInfo c = new V2TIMSignalingInfo();
        c.inviteID = inviteID;
        c.inviter = inviter;
        c.inviteeList = new ArrayList<>(inviteeList);
        c.groupID = groupID;
        c.data = data;
        c.timeout = timeout;
        c.actionType = actionType;
        c.businessID = businessID;
        return c;
    }

    public String getInviteID() {
        return inviteID;
    }

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public List<String> getInviteeList() {
        return inviteeList;
    }

    public void setInviteeList(List<String> inviteeList) {
        this.inviteeList = inviteeList == null ? new ArrayList<String>() : new ArrayList<>(inviteeList);
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Seconds; 0 = no timeout. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }
}
