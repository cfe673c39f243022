/*
 * Walks one user through invitations sent to itself, with every signaling event collected in ev.
 * Each of three invites is accepted, rejected or cancelled and heard. A group invitation follows,
 * then signaling info read back from C2C history, then an unknown invitation adopted through
 * addInvitedSignaling. The second test compares a set listener with added ones and removal by id
 * or without one.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 7–8: signaling and signaling events. */
public class SignalingTest extends ModuleHarness {

    @Test
    public void invitationsAnsweredAndRead() {
        String a = id("alice");
        String b = id("bob");
        String g = id("grp");
        login(a);
        Reply ev = call("setSignalingListener", null);
        // a invites itself, so it is both inviter and invitee and hears every event on its own
        // listener.
        String one = call("invite", "{invitee:'" + a + "', data:'call-1'}").first().getString("inviteId");
        JSONObject in = ev.events("onReceiveNewInvitation").get(0);
        assertEquals(one, in.getString("inviteId"));
        assertEquals(a, in.getString("inviter"));
        assertEquals("call-1", in.getString("data"));
        // Accepting by the inviteId the invite call returned.
        assertEquals(Boolean.TRUE, call("accept", "{inviteId:'" + one + "', data:'yes'}").first().getBoolean("status"));
        assertEquals(one, ev.events("onInviteeAccepted").get(0).getString("inviteId"));

        String two = call("invite", "{invitee:'" + a + "', data:'call-2'}").first().getString("inviteId");
        assertEquals(Boolean.TRUE, call("reject", "{inviteId:'" + two + "', data:'no'}").first().getBoolean("status"));
        assertEquals("no", ev.events("onInviteeRejected").get(0).getString("data"));

        String three = call("invite", "{invitee:'" + a + "', data:'call-3'}").first().getString("inviteId");
        assertEquals(Boolean.TRUE, call("cancel", "{inviteId:'" + three + "', data:'bye'}").first().getBoolean("status"));
        assertEquals(three, ev.events("onInvitationCancelled").get(0).getString("inviteId"));
        // Cancelled: no longer open.
        assertEquals(7004, call("accept", "{inviteId:'" + three + "', data:''}").first().getIntValue("code"));

        // a creates the group, so inviteInGroup has a group to name; b is listed although it never
        // logs in here.
        call("createGroup", "{groupType:'Work', groupId:'" + g + "', groupName:'G'}");
        // The event is read at index 3 because invites one, two and three each raised an
        // onReceiveNewInvitation first, at indexes 0 to 2.
        String four = call("inviteInGroup", "{groupId:'" + g + "', inviteeList:['" + a + "','" + b + "'], data:'meet'}")
                .first().getString("inviteId");
        in = ev.events("onReceiveNewInvitation").get(3);
        assertEquals(four, in.getString("inviteId"));
        assertEquals(g, in.getString("groupId"));
        assertEquals(2, in.getJSONArray("inviteeList").size());

        // The first invitation's message, from history, carries its signaling info.
        JSONArray history = call("getC2CHistoryMessageList", "{userId:'" + a + "', count:20, isDownload:false}")
                .first().getJSONArray("messageList");
        // If no history message carries data call-1, info stays null and the next use of it
        // throws.
        JSONObject info = null;
        for (int i = 0; i < history.size(); i++) {
            String msgId = history.getJSONObject(i).getString("msgId");
            // Every message in history is queried; those with no signalingInfo give null and are
            // passed over.
            JSONObject s = call("getSignalingInfo", "{msgId:'" + msgId + "'}").first().getJSONObject("signalingInfo");
            // Matched by data, because all three C2C invitations and their answers share this
            // conversation.
            if (s != null && "call-1".equals(s.getString("data"))) {
                info = s;
            }
        }
        assertEquals(one, info.getString("inviteId"));
        assertEquals(a, info.getString("inviter"));
        assertEquals(1, info.getIntValue("actionType"));

        // An invitation known from elsewhere is adopted, then it can be accepted.
        String five = id("inv");
        // Before adoption, accept refuses the unknown id with 7004.
        assertEquals(7004, call("accept", "{inviteId:'" + five + "', data:''}").first().getIntValue("code"));
        call("addInvitedSignaling", "{inviteId:'" + five + "', inviter:'" + b + "', inviteeList:['" + a + "'], data:'x', actionType:1}");
        assertEquals(Boolean.TRUE, call("accept", "{inviteId:'" + five + "', data:''}").first().getBoolean("status"));
    }

    @Test
    public void signalingListenersHearUntilRemoved() {
        String a = id("carl");
        login(a);
        call("setSignalingListener", null);
        // Only the second set call's Reply is kept; the first is registered and never checked.
        Reply set = call("setSignalingListener", null);
        // The add calls come after licensed(), the flag the harness notes those jobs need.
        licensed();
        Reply gone = call("addSignalingListener", null);
        Reply kept = call("addSignalingListener", null);
        String inv = "{invitee:'" + a + "', data:'d'}";
        call("invite", inv);
        // Removes by the listenerId from gone's first reply.
        call("removeSignalingListener", "{listenerId:'" + gone.first().getString("listenerId") + "'}");
        call("invite", inv);
        // With no listenerId, the set listener stops hearing while the added one keeps going.
        call("removeSignalingListener", null);
        call("invite", inv);
        // Trace: invite one reaches gone, set and kept; invite two reaches set and kept; invite
        // three reaches kept only. That gives counts of 1, 2 and 3.
        assertEquals(1, gone.events("onReceiveNewInvitation").size());
        assertEquals(2, set.events("onReceiveNewInvitation").size());
        assertEquals(3, kept.events("onReceiveNewInvitation").size());
    }
}
