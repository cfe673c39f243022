/*
 * Sends each kind of simple message, C2C to the logged-in user itself or to a group it created. It
 * checks that the setSimpleMsgListener events carry the returned msgId, the text or customData,
 * the groupId and the sender. The second test repeats SignalingTest's listener-removal pattern
 * with C2C texts.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 5–6: simple sends and simple-message events. */
public class SimpleMessageTest extends ModuleHarness {

    @Test
    public void simpleSendsArrive() {
        String a = id("alice");
        String g = id("grp");
        login(a);
        Reply in = call("setSimpleMsgListener", null);
        call("createGroup", "{groupType:'Work', groupId:'" + g + "', groupName:'G'}");
        // C2C sends target a itself, so its own listener receives them.
        String t = call("sendC2CTextMessage", "{userId:'" + a + "', text:'hi me'}").first().getString("msgId");
        String c = call("sendC2CCustomMessage", "{userId:'" + a + "', customMsg:'c2c-data'}").first().getString("msgId");
        String gt = call("sendGroupTextMessage", "{groupId:'" + g + "', text:'hi group'}").first().getString("msgId");
        // priority is sent only here and is not checked.
        String gc = call("sendGroupCustomMessage", "{groupId:'" + g + "', customMsg:'grp-data', priority:1}").first().getString("msgId");

        JSONObject e = in.events("onRecvC2CTextMessage").get(0);
        assertEquals(t, e.getString("msgId"));
        assertEquals("hi me", e.getString("text"));
        assertEquals(a, e.getJSONObject("sender").getString("userId"));
        e = in.events("onRecvC2CCustomMessage").get(0);
        assertEquals(c, e.getString("msgId"));
        assertEquals("c2c-data", e.getString("customData"));
        // Group events also carry the groupId.
        e = in.events("onRecvGroupTextMessage").get(0);
        assertEquals(gt, e.getString("msgId"));
        assertEquals(g, e.getString("groupId"));
        assertEquals("hi group", e.getString("text"));
        assertEquals(a, e.getJSONObject("sender").getString("userId"));
        // No sender is asserted for the group custom event.
        e = in.events("onRecvGroupCustomMessage").get(0);
        assertEquals(gc, e.getString("msgId"));
        assertEquals(g, e.getString("groupId"));
        assertEquals("grp-data", e.getString("customData"));
    }

    @Test
    public void simpleListenersHearUntilRemoved() {
        String a = id("bob");
        login(a);
        call("setSimpleMsgListener", null);
        // The first set call's Reply is dropped; only this second one is checked.
        Reply set = call("setSimpleMsgListener", null);
        licensed();
        Reply gone = call("addSimpleMsgListener", null);
        Reply kept = call("addSimpleMsgListener", null);
        String msg = "{userId:'" + a + "', text:'one'}";
        call("sendC2CTextMessage", msg);
        call("removeSimpleMsgListener", "{listenerId:'" + gone.first().getString("listenerId") + "'}");
        call("sendC2CTextMessage", msg);
        // With no listenerId, only the set listener is removed; kept still hears.
        call("removeSimpleMsgListener", null);
        call("sendC2CTextMessage", msg);
        // Same trace as the signaling test: one send heard by gone, two by set, three by kept.
        assertEquals(1, gone.events("onRecvC2CTextMessage").size());
        assertEquals(2, set.events("onRecvC2CTextMessage").size());
        assertEquals(3, kept.events("onRecvC2CTextMessage").size());
        // The third send reaches kept with its text unchanged.
        assertEquals("one", kept.events("onRecvC2CTextMessage").get(2).getString("text"));
    }
}
