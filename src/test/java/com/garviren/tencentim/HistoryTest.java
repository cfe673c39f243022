/*
 * Checks message history, upkeep and local search by driving the module with method names and JSON
 * strings. The send helper creates a text message and sends it, answering the msgId that later
 * calls use as a history anchor or as a lookup key. texts and pageTexts reduce message lists to
 * their text fields, so a whole reply can be compared as one string. Conversations are addressed
 * by ids formed from c2c_ or group_ plus the peer or group id.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.garviren.tencentim.MessageTest.f;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 14–16: history, message upkeep, local search. */
public class HistoryTest extends ModuleHarness {

    @Test
    public void historyNewestFirstWithCountAndAnchor() {
        // to and tg are JSON fragments spliced into each call's parameters, one addressing bob as
        // receiver and the other the group.
        String b = id("bob"), g = id("grp"), to = "receiver:'" + b + "'", tg = "groupId:'" + g + "'";
        login(id("alice"));
        String m1 = send("m1", to), m2 = send("m2", to), m3 = send("m3", to);
        // C2C history runs newest first and count caps it: of m1 to m3, count 2 gives m3 then m2,
        // and anchoring at m2 gives only the older m1 even with count 5.
        assertEquals("[m3, m2]", texts("getC2CHistoryMessageList", "userId:'" + b + "', count:2"));
        assertEquals("[m1]", texts("getC2CHistoryMessageList", "userId:'" + b + "', count:5, msgId:'" + m2 + "'"));
        call("createGroup", "{groupType:'Work', groupName:'g', " + tg + "}");
        send("g1", tg);
        String g2 = send("g2", tg);
        send("g3", tg);
        assertEquals("[g3, g2, g1]", texts("getGroupHistoryMessageList", tg + ", count:9"));
        assertEquals("[g1]", texts("getGroupHistoryMessageList", tg + ", count:9, msgId:'" + g2 + "'"));
        // With getType 2 and anchor m1 the list runs forward instead, answering the newer m2 then
        // m3, oldest first.
        assertEquals("[m2, m3]", texts("getHistoryMessageList", "getType:2, userId:'" + b + "', count:5, msgId:'" + m1 + "'"));
        assertEquals("[g3]", texts("getHistoryMessageList", "getType:3, " + tg + ", count:1"));
        // findMessages keeps the order of msgIdList, so asking for m3 and then m1 answers them in
        // that order.
        assertEquals("[m3, m1]", texts("findMessages", "msgIdList:['" + m3 + "','" + m1 + "']"));
    }

    @Test
    public void revokeReadDeleteClearAndInsert() {
        String a = id("alice"), b = id("bob"), g = id("grp"), toA = "receiver:'" + a + "'", tg = "groupId:'" + g + "'";
        login(a);
        call("createGroup", "{groupType:'Work', groupName:'g', " + tg + "}");
        // Bob joins alice's group and sends three direct messages and two group messages, so alice
        // sees 3 and 2 unread.
        switchTo(b);
        call("joinGroup", "{" + tg + ", msg:'hi'}");
        String x1 = send("x1", toA), x2 = send("x2", toA);
        send("x3", toA);
        send("y1", tg);
        send("y2", tg);
        switchTo(a);
        assertEquals("3 2", unread("c2c_" + b) + " " + unread("group_" + g));
        assertTrue(call("markC2CMessageAsRead", "{userId:'" + b + "'}").first().getBooleanValue("status"));
        assertTrue(call("markGroupMessageAsRead", "{" + tg + "}").first().getBooleanValue("status"));
        assertEquals("0 0", unread("c2c_" + b) + " " + unread("group_" + g));
        String mine = send("oops", "receiver:'" + b + "'");
        assertTrue(call("revokeMessage", "{msgId:'" + mine + "'}").first().getBooleanValue("status"));
        // The revoked message can still be looked up, and its status then reads 6.
        assertEquals("6", f(call("findMessages", "{msgIdList:['" + mine + "']}").first().getJSONArray("messageList").getJSONObject(0), "status"));
        // Deleting oops locally and removing x1 and x2 leaves x3 as the only message with bob.
        call("deleteMessageFromLocalStorage", "{msgId:'" + mine + "'}");
        call("deleteMessages", "{msgIdList:['" + x1 + "','" + x2 + "']}");
        assertEquals("[x3]", texts("getC2CHistoryMessageList", "userId:'" + b + "', count:9"));
        call("clearC2CHistoryMessage", "{userId:'" + b + "'}");
        call("clearGroupHistoryMessage", "{" + tg + "}");
        assertEquals("[] []", texts("getC2CHistoryMessageList", "userId:'" + b + "', count:9") + " " + texts("getGroupHistoryMessageList", tg + ", count:9"));
        String k1 = call("createTextMessage", "{text:'kept c2c'}").first().getString("messageKey");
        String k2 = call("createTextMessage", "{text:'kept group'}").first().getString("messageKey");
        // The inserted C2C message answers a msgId and comes first in bob's history with sender
        // bob and status 5.
        String in1 = call("insertC2CMessageToLocalStorage", "{messageKey:'" + k1 + "', userId:'" + b + "', sender:'" + b + "'}").first().getString("msgId");
        call("insertGroupMessageToLocalStorage", "{messageKey:'" + k2 + "', " + tg + ", sender:'" + a + "'}");
        assertEquals(in1 + " " + b + " 5 kept c2c", f(call("getC2CHistoryMessageList", "{userId:'" + b + "', count:9}").first()
                .getJSONArray("messageList").getJSONObject(0), "msgId", "sender", "status", "text"));
        assertEquals("[kept group]", texts("getGroupHistoryMessageList", tg + ", count:9"));
    }

    @Test
    public void searchWithAllOrAnyKeywordsAndPaging() {
        String b = id("bob"), to = "receiver:'" + b + "'", kw = "keywordList:['apple','pie'], keywordListMatchType:";
        login(id("alice"));
        licensed();
        for (String t : new String[] {"apple pie", "apple tart", "plum pie", "nothing"}) {
            send(t, to);
        }
        // With match type 1 only apple pie, which holds both keywords, counts; with type 0 either
        // word suffices and three of the four texts match.
        JSONObject all = search(kw + "1, pageSize:10, pageIndex:0");
        assertEquals("1 [apple pie]", all.getIntValue("totalCount") + " " + pageTexts(all));
        // With pageSize 2, page 0 holds the two newest hits, plum pie and apple tart, and page 1
        // the remaining apple pie, while totalCount reports all 3.
        JSONObject page0 = search(kw + "0, pageSize:2, pageIndex:0"), page1 = search(kw + "0, pageSize:2, pageIndex:1");
        assertEquals("3 [plum pie, apple tart] [apple pie]", page0.getIntValue("totalCount") + " " + pageTexts(page0) + " " + pageTexts(page1));
        assertEquals("c2c_" + b, f(page0.getJSONArray("messageSearchResultItems").getJSONObject(0), "conversationId"));
    }

    // ---- rules and error paths ----

    @Test
    public void missingKeysUnknownIdsAndNoLogin() {
        // No login here: calls that lack a required key answer 110, while the complete
        // markGroupMessageAsRead answers 7002.
        init();
        licensed();
        String[][] calls = {{"getC2CHistoryMessageList", "{userId:'x'}"}, {"getHistoryMessageList", "{count:1}"},
            {"insertC2CMessageToLocalStorage", "{messageKey:'k', userId:'x'}"}, {"searchLocalMessages", "{keywordList:['a'], pageSize:1}"}};
        for (String[] c : calls) {
            assertEquals(c[0], 110, call(c[0], c[1]).first().getIntValue("code"));
        }
        assertEquals(7002, call("markGroupMessageAsRead", "{groupId:'x'}").first().getIntValue("code"));
        call("login", "{userId:'" + id("alice") + "', userSig:'sig'}");
        // unknown ids: the module's own failure 911
        assertEquals(911, call("findMessages", "{msgIdList:['nope']}").first().getIntValue("code"));
        assertEquals(911, call("getC2CHistoryMessageList", "{userId:'x', count:1, msgId:'nope'}").first().getIntValue("code"));
        Reply insert = call("insertC2CMessageToLocalStorage", "{messageKey:'nope', userId:'x', sender:'y'}");
        // An unknown messageKey yields exactly one reply, carrying 7003.
        assertEquals("1 7003", insert.all.size() + " " + insert.first().getIntValue("code"));
    }

    // ---- helpers ----

    private String send(String text, String to) {
        String key = call("createTextMessage", "{text:'" + text + "'}").first().getString("messageKey");
        // to is a fragment such as receiver:'id' or groupId:'id', spliced in after the key.
        return call("sendMessage", "{messageKey:'" + key + "', " + to + "}").first().getString("msgId");
    }

    private int unread(String conversationId) {
        // The id needs the c2c_ or group_ prefix, as the tests build it.
        return call("getConversation", "{conversationId:'" + conversationId + "'}").first().getJSONObject("conversation").getIntValue("unreadCount");
    }

    private JSONObject search(String params) {
        return call("searchLocalMessages", "{" + params + "}").first().getJSONObject("result");
    }

    private String texts(String method, String params) {
        // params come without braces, which this adds; the answer is the List's toString, such as
        // [m3, m2], or [] when the list is empty.
        return texts(call(method, "{" + params + "}").first().getJSONArray("messageList")).toString();
    }

    private static List<String> texts(JSONArray list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString("text"));
        }
        return out;
    }

    private static List<String> pageTexts(JSONObject result) {
        // Concatenates the texts of every result item in order, so a page that spans several
        // conversations reads as one list.
        List<String> out = new ArrayList<>();
        for (Object item : result.getJSONArray("messageSearchResultItems")) {
            out.addAll(texts(((JSONObject) item).getJSONArray("messageList")));
        }
        return out;
    }
}
