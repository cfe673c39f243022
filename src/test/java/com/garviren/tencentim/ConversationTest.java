/*
 * Drives the conversation calls by having other users send C2C text to one receiver, who then
 * inspects the conversations that result. Each test first logs every user in once so the service
 * knows them, sends as the peers via switchTo, and then switches back to the receiver.
 * Conversation ids are "c2c_" plus the peer's id. A call's direct result is read with first(), and
 * listener callbacks that arrive later are read with events(name) on the same reply.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs 23 and 24: conversations and their events, plus paging the conversation list. */
public class ConversationTest extends ModuleHarness {

    /**
     * Every send asserts status true, so a failed send stops the test at the sender and not at a
     * later list check.
     */
    private void send(String to, String text) {
        assertEquals(true, call("sendC2CTextMessage", "{userId:'" + to + "', text:'" + text + "'}").first().get("status"));
    }

    /**
     * Keeps the list order so that assertions compare the exact sequence, not just membership.
     */
    private static List<String> ids(JSONArray list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString("conversationId"));
        }
        return out;
    }

    /**
     * Returns only the conversationList and drops nextSeq and isFinished; a count of 10 holds
     * every conversation these tests create.
     */
    private JSONArray list(int nextSeq, int count) {
        return call("getConversationList", "{nextSeq:" + nextSeq + ", count:" + count + "}").first().getJSONArray("conversationList");
    }

    @Test
    public void conversationsFollowTheMessages() {
        String a = id("ca"), b = id("cb"), c = id("cc");
        String cb = "c2c_" + b, cc = "c2c_" + c;
        // a logs in first so that it is known before b and c send to it.
        login(a);
        switchTo(b);
        send(a, "from b");
        switchTo(c);
        send(a, "c one");
        send(a, "c two");
        switchTo(a);

        // Most recent activity comes first: c sent last, so cc precedes cb. c's two messages make
        // its unread count 2, and the total across both conversations is 2 + 1 = 3.
        JSONArray all = list(0, 10);
        assertEquals(Arrays.asList(cc, cb), ids(all));
        assertEquals(2, all.getJSONObject(0).getIntValue("unreadCount"));
        assertEquals("c two", all.getJSONObject(0).getJSONObject("lastMessage").getString("text"));
        assertEquals(3, call("getTotalUnreadMessageCount", null).first().getIntValue("total"));

        JSONObject conv = call("getConversation", "{conversationId:'" + cb + "'}").first().getJSONObject("conversation");
        assertEquals(b, conv.getString("userId"));
        assertEquals("from b", conv.getJSONObject("lastMessage").getString("text"));
        // This list follows the order of conversationIdList, here cb then cc, not the order of
        // activity.
        JSONArray some = call("getConversationListWithId", "{conversationIdList:['" + cb + "','" + cc + "']}")
                .first().getJSONArray("conversationList");
        assertEquals(Arrays.asList(cb, cc), ids(some));

        assertEquals(true, call("setConversationDraft", "{conversationId:'" + cb + "', draftText:'later'}").first().get("status"));
        assertEquals("later", call("getConversation", "{conversationId:'" + cb + "'}").first()
                .getJSONObject("conversation").getString("draftText"));

        // Pinning puts cb ahead of cc even though cc has the newer message.
        assertEquals(true, call("pinConversation", "{conversationId:'" + cb + "', isPinned:true}").first().get("status"));
        all = list(0, 10);
        assertEquals(Arrays.asList(cb, cc), ids(all));
        assertEquals(true, all.getJSONObject(0).get("isPinned"));

        // Deleting cc also removes its two unread messages from the total, leaving only b's one.
        assertEquals(true, call("deleteConversation", "{conversationId:'" + cc + "'}").first().get("status"));
        assertEquals(Arrays.asList(cb), ids(list(0, 10)));
        assertEquals(1, call("getTotalUnreadMessageCount", null).first().getIntValue("total"));
    }

    @Test
    public void conversationListenersHearUntilRemoved() {
        String a = id("la"), b = id("lb"), c = id("lc");
        login(b);
        switchTo(c);
        switchTo(a);
        licensed();
        // The listener is set twice, and the assertions read only the second reply's events.
        call("setConversationListener", null);
        Reply set = call("setConversationListener", null);
        Reply added = call("addConversationListener", null);
        assertEquals(true, set.first().get("status"));
        String listenerId = added.first().getString("listenerId");

        // Each send reaches a new peer, so the set listener hears one onNewConversation per peer
        // in send order, and the added listener hears two events.
        send(b, "one");
        send(c, "two");
        List<String> heard = new ArrayList<>();
        for (JSONObject e : set.events("onNewConversation")) {
            heard.addAll(ids(e.getJSONArray("conversationList")));
        }
        assertEquals(Arrays.asList("c2c_" + b, "c2c_" + c), heard);
        assertEquals(2, added.events("onNewConversation").size());

        assertEquals(true, call("removeConversationListener", "{listenerId:'" + listenerId + "'}").first().get("status"));
        // A snapshot of every event the added listener has received; after removal, the next send
        // must leave this count unchanged.
        int before = added.all.size();
        send(b, "three");
        assertEquals(before, added.all.size());
        // The send to b changes an existing conversation, and the test expects no earlier
        // onConversationChanged, so index 0 carries "three".
        JSONObject changed = set.events("onConversationChanged").get(0);
        assertEquals("three", changed.getJSONArray("conversationList").getJSONObject(0)
                .getJSONObject("lastMessage").getString("text"));
    }

    @Test
    public void conversationListPagesByNextSeqAndCount() {
        String a = id("pa"), b = id("pb"), c = id("pc"), d = id("pd");
        login(b);
        switchTo(c);
        switchTo(d);
        switchTo(a);
        send(b, "1");
        send(c, "2");
        send(d, "3");

        // The order is newest first (d, c, b). A count of 2 returns d and c with isFinished false,
        // and the returned nextSeq resumes at b, which forms a last page of one with isFinished
        // true.
        JSONObject page = call("getConversationList", "{nextSeq:0, count:2}").first();
        assertEquals(Arrays.asList("c2c_" + d, "c2c_" + c), ids(page.getJSONArray("conversationList")));
        assertEquals(false, page.get("isFinished"));
        page = call("getConversationList", "{nextSeq:" + page.getLongValue("nextSeq") + ", count:2}").first();
        assertEquals(Arrays.asList("c2c_" + b), ids(page.getJSONArray("conversationList")));
        assertEquals(true, page.get("isFinished"));

        // Omitting count gives 110. After logout a well-formed request gives 7002, but
        // getConversation without conversationId still gives 110 while logged out.
        assertEquals(110, call("getConversationList", "{nextSeq:0}").first().getIntValue("code"));
        call("logout", null);
        assertEquals(7002, call("getConversationList", "{nextSeq:0, count:2}").first().getIntValue("code"));
        assertEquals(110, call("getConversation", "{}").first().getIntValue("code"));
    }
}
