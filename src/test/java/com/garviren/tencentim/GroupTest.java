/*
 * Exercises the module's group calls through the harness's call, which takes a method name and a
 * JSON string and answers a Reply whose first entry holds the result. Small helpers build that
 * JSON by string concatenation and fold list replies into maps keyed by group id or attribute key,
 * so assertions look entries up instead of relying on list order. Tests move between users with
 * login and switchTo and check each user's own view of the joined groups. The last test pins the
 * codes for missing keys, an unlicensed call and calls after logout.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 17, 18, 19 and 22: groups, group info, group attributes, group events. */
public class GroupTest extends ModuleHarness {

    /**
     * Creates a Work group with the requested id and name and answers the groupId from the reply,
     * so callers can assert that it echoes the request.
     */
    private String create(String group, String name) {
        return call("createGroup", "{groupType:'Work', groupId:'" + group + "', groupName:'" + name + "'}")
                .first().getString("groupId");
    }

    // groupId -> the group as the reply lists it.
    private Map<String, JSONObject> joined() {
        // Keyed by groupId, so if the reply ever listed an id twice only the later entry would be
        // kept.
        Map<String, JSONObject> map = new HashMap<>();
        JSONArray list = call("getJoinedGroupList", null).first().getJSONArray("groupList");
        for (int i = 0; i < list.size(); i++) {
            map.put(list.getJSONObject(i).getString("groupId"), list.getJSONObject(i));
        }
        return map;
    }

    private Map<String, String> attributes(String g) {
        // No keyList is passed, so every attribute of g is read and folded into key to value.
        Map<String, String> map = new HashMap<>();
        JSONArray list = call("getGroupAttributes", "{groupId:'" + g + "'}").first().getJSONArray("attributeList");
        for (int i = 0; i < list.size(); i++) {
            map.put(list.getJSONObject(i).getString("key"), list.getJSONObject(i).getString("value"));
        }
        return map;
    }

    private static Map<String, String> map(String... kv) {
        // Takes alternating keys and values; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void createJoinQuitDismissAndListGroups() {
        String alice = id("alice"), bob = id("bob"), carol = id("carol");
        login(bob);
        switchTo(alice);
        String g1 = id("g"), g2 = id("g");
        assertEquals(g1, create(g1, "one"));
        // Bob is added with role 2 and carol with role 1, so together with alice the group counts
        // 3 members.
        Reply r = call("createGroupWithMemberList", "{groupInfo:{groupId:'" + g2 + "', groupType:'Public', groupName:'two'},"
                + " memberList:[{userId:'" + bob + "', role:2}, {userId:'" + carol + "', role:1}]}");
        assertEquals(g2, r.first().getString("groupId"));
        Map<String, JSONObject> mine = joined();
        assertEquals(2, mine.size());
        assertEquals("one", mine.get(g1).getString("groupName"));
        assertEquals(3, mine.get(g2).getIntValue("memberCount"));
        // Alice created g2 and reads back role 3, while bob below reads back the role 2 he was
        // added with.
        assertEquals(3, mine.get(g2).getIntValue("role"));

        switchTo(bob);
        assertEquals(2, joined().get(g2).getIntValue("role"));
        assertTrue(call("joinGroup", "{groupId:'" + g1 + "', msg:'hi'}").first().getBooleanValue("status"));
        assertTrue(call("quitGroup", "{groupId:'" + g2 + "'}").first().getBooleanValue("status"));
        // After joining g1 and quitting g2, bob is in one group, and g1 now counts alice plus bob.
        assertEquals(1, joined().size());
        assertEquals(2, joined().get(g1).getIntValue("memberCount"));

        switchTo(alice);
        // Dismissing g1 removes it from alice's list; g2 stays with 2 members, alice and carol,
        // because bob has quit it.
        assertTrue(call("dismissGroup", "{groupId:'" + g1 + "'}").first().getBooleanValue("status"));
        mine = joined();
        assertEquals(1, mine.size());
        assertEquals(2, mine.get(g2).getIntValue("memberCount"));
    }

    @Test
    public void getSetAndSearchGroupInfo() {
        login(id("alice"));
        // licensed is needed here because searchGroups without it answers 110, as the last test
        // shows.
        licensed();
        String g1 = create(id("g"), "red"), g2 = create(id("g"), "blue");
        // Results follow the order of groupIdList, so index 0 is red and index 1 is blue.
        JSONArray results = call("getGroupsInfo", "{groupIdList:['" + g1 + "', '" + g2 + "']}")
                .first().getJSONArray("groupResultList");
        assertEquals(2, results.size());
        assertEquals("red", results.getJSONObject(0).getJSONObject("groupInfo").getString("groupName"));
        assertEquals("blue", results.getJSONObject(1).getJSONObject("groupInfo").getString("groupName"));

        assertTrue(call("setGroupInfo", "{groupId:'" + g1 + "', groupName:'green', introduction:'about',"
                + " groupAddOpt:1, customInfo:{k:'v'}}").first().getBooleanValue("status"));
        JSONObject info = call("getGroupsInfo", "{groupIdList:['" + g1 + "']}")
                .first().getJSONArray("groupResultList").getJSONObject(0).getJSONObject("groupInfo");
        assertEquals("green", info.getString("groupName"));
        assertEquals("about", info.getString("introduction"));
        assertEquals(1, info.getIntValue("groupAddOpt"));
        assertEquals("v", info.getJSONObject("customInfo").getString("k"));

        // The keyword gree is part of the new name green but not of blue, so exactly g1 is found.
        JSONArray found = call("searchGroups", "{keywordList:['gree'], isSearchGroupName:true}")
                .first().getJSONArray("groupInfoList");
        assertEquals(1, found.size());
        assertEquals(g1, found.getJSONObject(0).getString("groupId"));
    }

    @Test
    public void groupAttributesReadBackWhatWasSet() {
        login(id("alice"));
        String g = create(id("g"), "attrs");
        // init sets a and b; set then merges, changing b to 3 and adding c while a stays; delete
        // drops a and c.
        call("initGroupAttributes", "{groupId:'" + g + "', attributes:{a:'1', b:'2'}}");
        assertEquals(map("a", "1", "b", "2"), attributes(g));
        call("setGroupAttributes", "{groupId:'" + g + "', attributes:{b:'3', c:'4'}}");
        assertEquals(map("a", "1", "b", "3", "c", "4"), attributes(g));
        call("deleteGroupAttributes", "{groupId:'" + g + "', keyList:['a', 'c']}");
        assertEquals(map("b", "3"), attributes(g));
        // A second init replaces every attribute instead of merging, so b is gone and asking for d
        // and b answers only d, with value 5.
        call("initGroupAttributes", "{groupId:'" + g + "', attributes:{d:'5'}}");
        JSONArray some = call("getGroupAttributes", "{groupId:'" + g + "', keyList:['d', 'b']}")
                .first().getJSONArray("attributeList");
        assertEquals(1, some.size());
        assertEquals("5", some.getJSONObject(0).getString("value"));
    }

    @Test
    public void groupListenersHearEventsUntilRemoved() {
        login(id("alice"));
        licensed();
        // Only the second setGroupListener Reply is kept and inspected.
        call("setGroupListener", null);
        Reply set = call("setGroupListener", null);
        Reply added = call("addGroupListener", null);
        assertTrue(set.first().getBooleanValue("status"));
        String listenerId = added.first().getString("listenerId");
        String g1 = create(id("g"), "one");
        call("setGroupAttributes", "{groupId:'" + g1 + "', attributes:{k:'v'}}");
        // Both the set listener and the listener added by id record the creation of g1 and the
        // attribute change, each in its own Reply.
        for (Reply r : new Reply[] {set, added}) {
            assertEquals(g1, r.events("onGroupCreated").get(0).getString("groupId"));
            assertEquals("v", r.events("onGroupAttributeChanged").get(0).getJSONObject("attributes").getString("k"));
        }

        // Removing by listenerId silences only the added listener: it keeps one onGroupCreated
        // while the set listener records g2 as its second.
        call("removeGroupListener", "{listenerId:'" + listenerId + "'}");
        String g2 = create(id("g"), "two");
        assertEquals(1, added.events("onGroupCreated").size());
        assertEquals(g2, set.events("onGroupCreated").get(1).getString("groupId"));

        // removeGroupListener without parameters removes the set listener as well, so the third
        // group reaches neither Reply and both counts stay put.
        assertTrue(call("removeGroupListener", null).first().getBooleanValue("status"));
        create(id("g"), "three");
        assertEquals(2, set.events("onGroupCreated").size());
        assertEquals(1, added.events("onGroupCreated").size());
    }

    @Test
    public void missingKeysAnswer110AndLoggedOutCallsAnswer7002() {
        login(id("alice"));
        List<String> calls = new ArrayList<>();
        // Each entry is a method name and its JSON, split at the first space; each JSON lacks a
        // required key except searchGroups, which answers 110 because licensed was never called.
        calls.add("createGroup {groupType:'Work'}");
        calls.add("createGroupWithMemberList {memberList:[]}");
        calls.add("joinGroup {groupId:'x'}");
        calls.add("getGroupsInfo {}");
        calls.add("setGroupAttributes {groupId:'x'}");
        calls.add("getGroupMemberList {groupId:'x', filter:0}");
        calls.add("kickGroupMember {groupId:'x', memberList:[]}");
        calls.add("refuseGroupApplication {reason:'r'}");
        calls.add("searchGroups {keywordList:['x']}"); // not licensed
        for (String c : calls) {
            String[] parts = c.split(" ", 2);
            assertEquals(c, 110, call(parts[0], parts[1]).first().getIntValue("code"));
        }
        call("logout", null);
        // After logout these calls answer 7002, and their replies carry no status key at all.
        for (String m : new String[] {"getJoinedGroupList", "getGroupApplicationList", "setGroupApplicationRead"}) {
            JSONObject reply = call(m, null).first();
            assertEquals(m, 7002, reply.getIntValue("code"));
            assertNull(reply.get("status"));
        }
    }
}
