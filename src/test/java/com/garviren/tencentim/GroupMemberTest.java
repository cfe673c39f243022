/*
 * Creates groups as an owner and checks member management, group join applications, member-list
 * paging and the owner-only rules. The helpers wrap the calls and index result arrays by userId or
 * memberId, so most assertions do not depend on order. In the replies, role 1 is an ordinary
 * member, 2 an admin and 3 the owner. The member filter 0 returns everyone, 1 the owner, 2 the
 * admins and 4 the ordinary members.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 20 and 21: group members and group applications; member paging and owner-only rules. */
public class GroupMemberTest extends ModuleHarness {

    private String createWith(String json) {
        return call("createGroupWithMemberList", json).first().getString("groupId");
    }

    /**
     * Fetches one page; nextSeq 0 starts from the beginning, and a returned nextSeq of 0 means no
     * further page.
     */
    private JSONObject page(String g, int filter, long nextSeq) {
        return call("getGroupMemberList", "{groupId:'" + g + "', filter:" + filter + ", nextSeq:" + nextSeq + "}").first();
    }

    // userId -> member, from a memberList / resultList / applicationList.
    private static Map<String, JSONObject> byId(JSONArray list, String key) {
        // A repeated key overwrites the earlier entry, so the paging test compares raw list sizes
        // against the map to catch duplicates.
        Map<String, JSONObject> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.getJSONObject(i).getString(key), list.getJSONObject(i));
        }
        return map;
    }

    /**
     * Reads only the first page, which is enough for the small groups here.
     */
    private Map<String, JSONObject> members(String g, int filter) {
        return byId(page(g, filter, 0).getJSONArray("memberList"), "userId");
    }

    @Test
    public void manageGroupMembers() {
        String alice = id("alice"), bob = id("bob"), carol = id("carol"), dave = id("dave");
        login(alice);
        String g = createWith("{groupInfo:{groupId:'" + id("g") + "', groupType:'Work', groupName:'m'},"
                + " memberList:[{userId:'" + bob + "', role:1}, {userId:'" + carol + "', role:1}]}");
        // Only the logged-in creator counts as online; bob and carol never logged in.
        assertEquals(1, call("getGroupOnlineMemberCount", "{groupId:'" + g + "'}").first().getIntValue("count"));
        // Filter 4 returns ordinary members only, leaving out the owner alice.
        assertEquals(new HashSet<>(Arrays.asList(bob, carol)), members(g, 4).keySet());
        assertEquals(1, members(g, 4).get(bob).getIntValue("role"));

        call("setGroupMemberInfo", "{groupId:'" + g + "', info:{userId:'" + bob + "', nameCard:'Bobby'}}");
        // Muting carol for 60 seconds gives a nonzero muteUntil, while bob reads 0 and carol's
        // unset nameCard reads "".
        call("muteGroupMember", "{groupId:'" + g + "', userId:'" + carol + "', seconds:60}");
        Map<String, JSONObject> info = byId(call("getGroupMembersInfo", "{groupId:'" + g + "', memberList:['"
                + bob + "', '" + carol + "']}").first().getJSONArray("memberList"), "userId");
        assertEquals("Bobby", info.get(bob).getString("nameCard"));
        assertEquals("", info.get(carol).getString("nameCard"));
        assertEquals(0, info.get(bob).getLongValue("muteUntil"));
        assertTrue(info.get(carol).getLongValue("muteUntil") > 0);

        Map<String, JSONObject> invited = byId(call("inviteUserToGroup", "{groupId:'" + g + "', userIdList:['"
                + dave + "', '" + bob + "']}").first().getJSONArray("resultList"), "memberId");
        // Invite result 1 is success for dave and 2 is bob, who is already a member; the kick
        // results use the same codes, with nobody not in the group.
        assertEquals(1, invited.get(dave).getIntValue("result"));
        assertEquals(2, invited.get(bob).getIntValue("result"));
        String nobody = id("nobody");
        Map<String, JSONObject> kicked = byId(call("kickGroupMember", "{groupId:'" + g + "', memberList:['"
                + carol + "', '" + nobody + "'], reason:'bye'}").first().getJSONArray("resultList"), "memberId");
        assertEquals(1, kicked.get(carol).getIntValue("result"));
        assertEquals(2, kicked.get(nobody).getIntValue("result"));

        // After bob becomes admin and dave takes ownership, alice drops to role 1. carol is gone,
        // so 3 members remain.
        assertTrue(call("setGroupMemberRole", "{groupId:'" + g + "', userId:'" + bob + "', role:2}").first().getBooleanValue("status"));
        assertTrue(call("transferGroupOwner", "{groupId:'" + g + "', userId:'" + dave + "'}").first().getBooleanValue("status"));
        Map<String, JSONObject> all = members(g, 0);
        assertEquals(3, all.size());
        assertEquals(1, all.get(alice).getIntValue("role"));
        assertEquals(2, all.get(bob).getIntValue("role"));
        assertEquals(3, all.get(dave).getIntValue("role"));

        licensed();
        // The result is keyed by groupId, so size 1 means one group matched; "Bobb" matches bob's
        // name card "Bobby".
        JSONObject found = call("searchGroupMembers", "{keywordList:['Bobb'], groupIdList:['" + g + "'],"
                + " isSearchMemberNameCard:true}").first().getJSONObject("result");
        assertEquals(1, found.size());
        assertEquals(bob, found.getJSONArray(g).getJSONObject(0).getString("userId"));
    }

    @Test
    public void ownerHandlesJoinApplications() {
        String alice = id("alice"), bob = id("bob"), carol = id("carol");
        // All three users log in once, ending as alice.
        login(bob);
        switchTo(carol);
        switchTo(alice);
        // groupAddOpt 1 = AUTH in the JS numbering.
        String g = createWith("{groupInfo:{groupId:'" + id("g") + "', groupType:'Public', groupName:'auth', groupAddOpt:1}}");
        switchTo(bob);
        // joinGroup reports status true even though the join waits for approval, which is why the
        // member count stays at 1.
        assertTrue(call("joinGroup", "{groupId:'" + g + "', msg:'me please'}").first().getBooleanValue("status"));
        switchTo(carol);
        call("joinGroup", "{groupId:'" + g + "', msg:'me too'}");
        switchTo(alice);

        // Both applications are unread and listed in arrival order.
        JSONObject list = call("getGroupApplicationList", null).first();
        assertEquals(2, list.getIntValue("unreadCount"));
        JSONArray apps = list.getJSONArray("applicationList");
        assertEquals(bob, apps.getJSONObject(0).getString("fromUser"));
        assertEquals("me please", apps.getJSONObject(0).getString("requestMsg"));
        assertEquals(carol, apps.getJSONObject(1).getString("fromUser"));
        assertEquals(g, apps.getJSONObject(1).getString("groupId"));
        assertEquals(1, members(g, 0).size());

        // Marking them read zeroes unreadCount, but handleStatus stays 0 (not yet handled).
        assertTrue(call("setGroupApplicationRead", null).first().getBooleanValue("status"));
        list = call("getGroupApplicationList", null).first();
        assertEquals(0, list.getIntValue("unreadCount"));
        assertEquals(0, list.getJSONArray("applicationList").getJSONObject(0).getIntValue("handleStatus"));

        // Unlike friend applications, handled entries stay in the list, so index 1 still names
        // carol after index 0 is accepted. handleStatus becomes 1 for accepted and 2 for refused,
        // and the refusal reason is kept as handledMsg.
        assertTrue(call("acceptGroupApplication", "{index:0, reason:'welcome'}").first().getBooleanValue("status"));
        assertTrue(call("refuseGroupApplication", "{index:1, reason:'full'}").first().getBooleanValue("status"));
        assertEquals(new HashSet<>(Arrays.asList(alice, bob)), members(g, 0).keySet());
        apps = call("getGroupApplicationList", null).first().getJSONArray("applicationList");
        assertEquals(1, apps.getJSONObject(0).getIntValue("handleStatus"));
        assertEquals(2, apps.getJSONObject(1).getIntValue("handleStatus"));
        assertEquals("full", apps.getJSONObject(1).getString("handledMsg"));
    }

    @Test
    public void memberListPagesByNextSeqFiltersByRoleAndOwnerOnlyRulesHold() {
        String alice = id("alice"), u = id("u");
        login(alice);
        StringBuilder list = new StringBuilder();
        // 120 members, where _0 and _1 are admins and the rest ordinary, plus alice as owner makes
        // 121.
        for (int i = 0; i < 120; i++) {
            list.append(i == 0 ? "" : ",").append("{userId:'").append(u).append('_').append(i)
                    .append("', role:").append(i < 2 ? 2 : 1).append('}');
        }
        String g = createWith("{groupInfo:{groupId:'" + id("g") + "', groupType:'Work', groupName:'big'}, memberList:[" + list + "]}");

        // The first page leaves a nonzero nextSeq and the second ends at 0. The summed list sizes
        // and the set of ids are both 121, so no member repeats or goes missing across pages.
        JSONObject first = page(g, 0, 0);
        long next = first.getLongValue("nextSeq");
        assertTrue(next != 0);
        JSONObject second = page(g, 0, next);
        assertEquals(0, second.getLongValue("nextSeq"));
        Set<String> seen = new HashSet<>(byId(first.getJSONArray("memberList"), "userId").keySet());
        seen.addAll(byId(second.getJSONArray("memberList"), "userId").keySet());
        assertEquals(121, first.getJSONArray("memberList").size() + second.getJSONArray("memberList").size());
        assertEquals(121, seen.size());

        // Filter 2 returns just the two admins, and filter 1 just the owner.
        Map<String, JSONObject> admins = members(g, 2);
        assertEquals(new HashSet<>(Arrays.asList(u + "_0", u + "_1")), admins.keySet());
        assertEquals(2, admins.get(u + "_1").getIntValue("role"));
        assertEquals(Collections.singleton(alice), members(g, 1).keySet());

        switchTo(u + "_0"); // an admin, not the owner
        // Each owner-only call from an admin fails with 7005 and changes nothing: the owner and
        // the admin count stay as before.
        assertEquals(7005, call("dismissGroup", "{groupId:'" + g + "'}").first().getIntValue("code"));
        assertEquals(7005, call("transferGroupOwner", "{groupId:'" + g + "', userId:'" + u + "_1'}").first().getIntValue("code"));
        assertEquals(7005, call("setGroupMemberRole", "{groupId:'" + g + "', userId:'" + u + "_1', role:1}").first().getIntValue("code"));
        assertEquals(Collections.singleton(alice), members(g, 1).keySet());
        assertEquals(2, members(g, 2).size());
    }
}
