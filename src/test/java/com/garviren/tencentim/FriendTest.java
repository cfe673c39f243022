/*
 * Exercises the friend calls end to end: users are made known by logging each one in, and then one
 * user adds, annotates, checks, searches, groups and deletes friends, handles applications and the
 * blacklist, and listens for friend events. Per-user outcomes come back as resultList entries
 * carrying resultCode or resultType. switchTo shows how each change looks from the other side. The
 * tests expect code 110 for a missing key or an index with no entry, 7005 when the target refuses
 * every friend request, and 7002 after logout.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs 26 to 30: friends, blacklist, friend applications, friend groups and friend events. */
public class FriendTest extends ModuleHarness {

    /** Logs each user in once so the service knows them, ending logged in as the last. */
    private void known(String... users) {
        // Needs at least one user, since an empty array throws here. The order matters because the
        // last user stays logged in.
        login(users[0]);
        for (int i = 1; i < users.length; i++) {
            switchTo(users[i]);
        }
    }

    /**
     * Reads with getString, so numeric fields such as resultCode come back as "0" or "3", which is
     * why assertions compare strings.
     */
    private static List<String> values(JSONArray list, String key) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString(key));
        }
        return out;
    }

    /**
     * The single resultCode is 0 when the friend is added, 1 when an application now waits (target
     * allowType 1), and 7005 when the target refuses all requests (allowType 2).
     */
    private int addFriend(String json) {
        return call("addFriend", json).first().getJSONObject("result").getIntValue("resultCode");
    }

    private List<String> friends() {
        return values(call("getFriendList", null).first().getJSONArray("infoList"), "userId");
    }

    private JSONObject applications() {
        return call("getFriendApplicationList", null).first();
    }

    @Test
    public void friendsAreAddedChangedCheckedSearchedAndDeleted() {
        String a = id("fa"), b = id("fb"), c = id("fc");
        known(b, c, a);
        licensed();
        // addType 2 adds both ways, which is why c later sees the deletion too.
        assertEquals(0, addFriend("{userId:'" + b + "', addType:2}"));
        assertEquals(0, addFriend("{userId:'" + c + "', addType:2, friendRemark:'sea'}"));
        assertEquals(Arrays.asList(b, c), friends());

        assertEquals(true, call("setFriendInfo", "{userId:'" + b + "', friendRemark:'bee'}").first().get("status"));
        JSONArray infos = call("getFriendsInfo", "{userIdList:['" + b + "','" + c + "']}").first().getJSONArray("resultList");
        assertEquals("bee", infos.getJSONObject(0).getJSONObject("friendInfo").getString("friendRemark"));
        assertEquals("sea", infos.getJSONObject(1).getJSONObject("friendInfo").getString("friendRemark"));
        // With checkType 2, friends added both ways each get resultType 3; a one-way friendship
        // shows 2 in the last test.
        JSONArray checks = call("checkFriend", "{userIdList:['" + b + "','" + c + "'], checkType:2}").first().getJSONArray("resultList");
        assertEquals(Arrays.asList("3", "3"), values(checks, "resultType"));

        // isSearchRemark matches the remark "bee", so only b is found and not c with "sea".
        JSONArray found = call("searchFriends", "{keywordList:['bee'], isSearchRemark:true}").first().getJSONArray("resultList");
        assertEquals(1, found.size());
        assertEquals(b, found.getJSONObject(0).getJSONObject("friendInfo").getString("userId"));

        // deleteType 2 also removes a from c's list, as switchTo(c) then shows.
        JSONArray gone = call("deleteFromFriendList", "{userIdList:['" + c + "'], deleteType:2}").first().getJSONArray("resultList");
        assertEquals(0, gone.getJSONObject(0).getIntValue("resultCode"));
        assertEquals(Arrays.asList(b), friends());
        switchTo(c);
        assertEquals(0, friends().size());
    }

    @Test
    public void blacklistHoldsWhoWasAdded() {
        String a = id("ba"), b = id("bb"), c = id("bc");
        known(b, c, a);
        // Both additions succeed with resultCode "0", and getBlackList keeps the order they were
        // added in.
        JSONArray added = call("addToBlackList", "{userIdList:['" + b + "','" + c + "']}").first().getJSONArray("resultList");
        assertEquals(Arrays.asList("0", "0"), values(added, "resultCode"));
        assertEquals(Arrays.asList(b, c), values(call("getBlackList", null).first().getJSONArray("infoList"), "userId"));
        call("deleteFromBlackList", "{userIdList:['" + b + "']}");
        assertEquals(Arrays.asList(c), values(call("getBlackList", null).first().getJSONArray("infoList"), "userId"));
    }

    @Test
    public void applicationsWaitUntilHandled() {
        String a = id("aa"), d = id("ad"), b = id("ab");
        // Ends as b, who sets allowType 1 so that adds to b need approval.
        known(a, d, b);
        call("setSelfInfo", "{allowType:1}");
        switchTo(a);
        // Result 1 means no friendship yet; the application waits for b.
        assertEquals(1, addFriend("{userId:'" + b + "', addWording:'hi'}"));
        assertEquals(0, friends().size());
        switchTo(d);
        assertEquals(1, addFriend("{userId:'" + b + "'}"));
        // d sees its own outgoing application to b as type 2. Deleting it clears only d's view,
        // and b still finds d's application later.
        JSONArray out = applications().getJSONArray("applicationList");
        assertEquals(b, out.getJSONObject(0).getString("userId"));
        assertEquals(2, out.getJSONObject(0).getIntValue("type"));
        assertEquals(true, call("deleteFriendApplication", "{index:0}").first().get("status"));
        assertEquals(0, applications().getJSONArray("applicationList").size());

        switchTo(b);
        JSONObject in = applications();
        // b sees the incoming applications in arrival order, and both count as unread until
        // setFriendApplicationRead.
        assertEquals(Arrays.asList(a, d), values(in.getJSONArray("applicationList"), "userId"));
        assertEquals("hi", in.getJSONArray("applicationList").getJSONObject(0).getString("addWording"));
        assertEquals(2, in.getIntValue("unreadCount"));
        assertEquals(true, call("setFriendApplicationRead", null).first().get("status"));
        assertEquals(0, applications().getIntValue("unreadCount"));
        // Indexes are positions in the current list: accepting index 0 (a) moves d's application
        // to index 0, which refuse then removes.
        assertEquals(0, call("acceptFriendApplication", "{index:0, type:1}").first().getJSONObject("result").getIntValue("resultCode"));
        assertEquals(Arrays.asList(a), friends());
        assertEquals(Arrays.asList(d), values(applications().getJSONArray("applicationList"), "userId"));
        assertEquals(true, call("refuseFriendApplication", "{index:0}").first().get("status"));
        assertEquals(0, applications().getJSONArray("applicationList").size());

        // The acceptance shows from a's side as well, while the refused d still has no friends.
        switchTo(a);
        assertEquals(Arrays.asList(b), friends());
        switchTo(d);
        assertEquals(0, friends().size());
    }

    @Test
    public void friendGroupsHoldTheirMembers() {
        String a = id("ga"), b = id("gb"), c = id("gc"), g = id("grp"), g2 = id("grp");
        known(b, c, a);
        addFriend("{userId:'" + b + "'}");
        addFriend("{userId:'" + c + "'}");
        JSONArray made = call("createFriendGroup", "{groupName:'" + g + "', userIdList:['" + b + "','" + c + "']}")
                .first().getJSONArray("resultList");
        assertEquals(Arrays.asList("0", "0"), values(made, "resultCode"));
        JSONObject group = call("getFriendGroupList", null).first().getJSONArray("groupList").getJSONObject(0);
        assertEquals(g, group.getString("name"));
        assertEquals(2, group.getIntValue("friendCount"));

        assertEquals(true, call("renameFriendGroup", "{oldName:'" + g + "', newName:'" + g2 + "'}").first().get("status"));
        // Removing every member leaves the group in place with an empty friendIdList.
        call("deleteFriendsFromFriendGroup", "{groupName:'" + g2 + "', userIdList:['" + b + "','" + c + "']}");
        group = call("getFriendGroupList", "{groupNameList:['" + g2 + "']}").first().getJSONArray("groupList").getJSONObject(0);
        assertEquals(0, group.getJSONArray("friendIdList").size());
        call("addFriendsToFriendGroup", "{groupName:'" + g2 + "', userIdList:['" + c + "','" + b + "']}");
        group = call("getFriendGroupList", null).first().getJSONArray("groupList").getJSONObject(0);
        // Members are listed in the order they were added (c then b), not in the order of the
        // original creation.
        assertEquals(Arrays.asList(c, b), group.getJSONArray("friendIdList").toJavaList(String.class));

        assertEquals(true, call("deleteFriendGroup", "{groupNameList:['" + g2 + "']}").first().get("status"));
        assertEquals(0, call("getFriendGroupList", null).first().getJSONArray("groupList").size());
    }

    @Test
    public void friendListenersHearUntilRemoved() {
        String a = id("la"), b = id("lb"), c = id("lc");
        known(b, c, a);
        licensed();
        // Set twice as in the conversation test; the assertions read only the second reply.
        call("setFriendListener", null);
        Reply set = call("setFriendListener", null);
        Reply added = call("addFriendListener", null);
        // Each addFriend fires its own onFriendListAdded, so the set listener hears b then c in
        // two events.
        addFriend("{userId:'" + b + "'}");
        addFriend("{userId:'" + c + "'}");
        List<String> heard = new ArrayList<>();
        for (JSONObject e : set.events("onFriendListAdded")) {
            heard.addAll(values(e.getJSONArray("infoList"), "userId"));
        }
        assertEquals(Arrays.asList(b, c), heard);
        assertEquals(2, added.events("onFriendListAdded").size());

        assertEquals(true, call("removeFriendListener", "{listenerId:'" + added.first().getString("listenerId") + "'}").first().get("status"));
        int before = added.all.size();
        // One deletion of two users fires a single onFriendListDeleted that lists both, heard only
        // by the set listener.
        call("deleteFromFriendList", "{userIdList:['" + b + "','" + c + "'], deleteType:1}");
        assertEquals(before, added.all.size());
        assertEquals(Arrays.asList(b, c), set.events("onFriendListDeleted").get(0).getJSONArray("userIdList").toJavaList(String.class));
    }

    @Test
    public void friendRulesKeysTypesAndRefusal() {
        String a = id("ra"), b = id("rb"), c = id("rc");
        // Ends as b, who sets allowType 2 so that every request to b is refused.
        known(a, c, b);
        call("setSelfInfo", "{allowType:2}");
        switchTo(a);
        // a has no applications, so index 0 names nothing. The next lines show that addFriend
        // needs userId, deleteFromFriendList needs deleteType and checkFriend needs checkType.
        for (String m : new String[] {"acceptFriendApplication", "refuseFriendApplication", "deleteFriendApplication"}) {
            assertEquals(m, 110, call(m, "{index:0, type:1}").first().getIntValue("code"));
        }
        assertEquals(110, call("addFriend", "{addType:1}").first().getIntValue("code"));
        assertEquals(110, call("deleteFromFriendList", "{userIdList:['" + b + "']}").first().getIntValue("code"));
        assertEquals(110, call("checkFriend", "{userIdList:['" + b + "']}").first().getIntValue("code"));
        assertEquals(7005, addFriend("{userId:'" + b + "'}"));
        // addType 1 adds one way only; an unknown checkType counts as both ways.
        assertEquals(0, addFriend("{userId:'" + c + "', addType:1}"));
        switchTo(c);
        // Seen from c, resultType 2: a lists c, but c does not list a.
        JSONArray checks = call("checkFriend", "{userIdList:['" + a + "'], checkType:9}").first().getJSONArray("resultList");
        assertEquals(2, checks.getJSONObject(0).getIntValue("resultType"));
        // Once logged out, even a plain getFriendList fails with 7002.
        call("logout", null);
        assertEquals(7002, call("getFriendList", null).first().getIntValue("code"));
    }
}
