/* Stand-in for the Tencent IM SDK's V2TIMFriendshipManager: an in-process friend service (see README). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Every user's friends, friend groups, blacklist and applications are kept in this one object's
 * maps, and each call reads and changes them in place; the SDK's manager sends each call to its
 * server instead.
 */
public class V2TIMFriendshipManager {
    // Server state, per user. Outlives unInitSDK.
    private final Map<String, Map<String, V2TIMFriendInfo>> friends = new HashMap<>();
    private final Map<String, Map<String, List<String>>> groups = new HashMap<>();
    private final Map<String, List<String>> blacklists = new HashMap<>();
    private final Map<String, List<V2TIMFriendApplication>> applications = new HashMap<>();
    // Client state.
    private final List<V2TIMFriendshipListener> listeners = new ArrayList<>();

    V2TIMFriendshipManager() {
    }

    void reset() {
        listeners.clear();
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        listeners.add(listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        listeners.remove(listener);
    }

    // ---- friends ----

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        String target = application == null ? null : application.userID;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "addFriend " + target);
        if (target == null || target.isEmpty() || target.equals(me)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "bad userID");
            return;
        }
        V2TIMUserFullInfo profile = V2TIMManager.profile(target);
        if (profile == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "unknown user " + target);
            return;
        }
        V2TIMFriendOperationResult result;
        if (friendsOf(me).containsKey(target)) {
            result = new V2TIMFriendOperationResult(target, V2TIMManager.ERR_EXISTS, "already a friend");
        } else if (blackOf(target).contains(me) || profile.getAllowType() == V2TIMUserFullInfo.V2TIM_FRIEND_DENY_ANY) {
            result = new V2TIMFriendOperationResult(target, V2TIMManager.ERR_DENIED, "the user accepts no friend request");
        } else if (profile.getAllowType() == V2TIMUserFullInfo.V2TIM_FRIEND_NEED_CONFIRM) {
            // A repeated application replaces the pending one.
            removeApplication(me, target, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, false);
            removeApplication(target, me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, false);
            V2TIMFriendApplication out = application(target, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, application);
            out.friendRemark = application.friendRemark;
            out.friendGroup = application.friendGroup;
            fileApplication(me, out);
            fileApplication(target, application(me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, application));
            result = new V2TIMFriendOperationResult(target, V2TIMFriendOperationResult.RESULT_PENDING, "waiting for the user to accept");
        } else {
            makeFriend(me, target, application.friendRemark, application.friendGroup);
            if (application.addType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH && !friendsOf(target).containsKey(me)) {
                makeFriend(target, me, null, null);
            }
            result = new V2TIMFriendOperationResult(target, V2TIMFriendOperationResult.RESULT_OK, "");
        }
        V2TIMManager.succ(callback, result);
    }

    // SINGLE: drop them from my list; BOTH: also drop me from theirs.
    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteFromFriendList " + userIDList);
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        final List<String> gone = new ArrayList<>();
        for (String id : list(userIDList)) {
            boolean mine = dropFriend(me, id);
            if (mine) {
                gone.add(id);
            }
            boolean theirs = false;
            if (deleteType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH && dropFriend(id, me)) {
                theirs = true;
                final List<String> meList = new ArrayList<>();
                meList.add(me);
                emit(id, l -> l.onFriendListDeleted(meList));
            }
            results.add(mine || theirs ? ok(id) : new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "not a friend"));
        }
        if (!gone.isEmpty()) {
            emit(me, l -> l.onFriendListDeleted(gone));
        }
        V2TIMManager.succ(callback, results);
    }

    // Only for a friend; a null remark or custom info leaves that field as it was.
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        String id = info == null ? null : info.userID;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setFriendInfo " + id);
        V2TIMFriendInfo stored = id == null ? null : friendsOf(me).get(id);
        if (stored == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "not a friend: " + id);
            return;
        }
        if (info.friendRemark != null) {
            stored.friendRemark = info.friendRemark;
        }
        if (info.friendCustomInfo != null) {
            Map<String, byte[]> merged = new HashMap<>(stored.getFriendCustomInfo());
            merged.putAll(info.friendCustomInfo);
            stored.friendCustomInfo = merged;
        }
        infoChanged(me, one(id));
        V2TIMManager.succ(callback);
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getFriendList");
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : friendsOf(me).keySet()) {
            list.add(view(me, id));
        }
        V2TIMManager.succ(callback, list);
    }

    // One result per ID; an unknown user gets ERR_NOT_FOUND.
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getFriendsInfo " + userIDList);
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        for (String id : list(userIDList)) {
            results.add(infoResult(me, id));
        }
        V2TIMManager.succ(callback, results);
    }

    // checkType SINGLE only looks at my list.
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "checkFriend " + userIDList);
        List<V2TIMFriendCheckResult> results = new ArrayList<>();
        for (String id : list(userIDList)) {
            V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
            r.userID = id;
            boolean known = V2TIMManager.profile(id) != null;
            r.resultCode = known ? 0 : V2TIMManager.ERR_NOT_FOUND;
            r.resultInfo = known ? "" : "unknown user";
            r.resultType = checkType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE
                    ? relation(me, id) & V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST
                    : relation(me, id);
            results.add(r);
        }
        V2TIMManager.succ(callback, results);
    }

    // Any keyword contained in a chosen field matches; no field chosen means all three.
    public void searchFriends(V2TIMFriendSearchParam searchParam, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "searchFriends");
        boolean all = !searchParam.searchUserID && !searchParam.searchNickName && !searchParam.searchRemark;
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        for (String id : friendsOf(me).keySet()) {
            V2TIMFriendInfo f = view(me, id);
            String nick = f.userProfile == null ? null : f.userProfile.getNickName();
            for (String k : list(searchParam.keywordList)) {
                if (k != null && ((all || searchParam.searchUserID) && id.contains(k)
                        || (all || searchParam.searchNickName) && nick != null && nick.contains(k)
                        || (all || searchParam.searchRemark) && f.friendRemark != null && f.friendRemark.contains(k))) {
                    results.add(infoResult(me, id));
                    break;
                }
            }
        }
        V2TIMManager.succ(callback, results);
    }

    // ---- blacklist (kept apart from the friend lists: blacklisting unfriends no one) ----

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "addToBlackList " + userIDList);
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        final List<V2TIMFriendInfo> added = new ArrayList<>();
        for (String id : list(userIDList)) {
            if (V2TIMManager.profile(id) == null) {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "unknown user"));
            } else if (blackOf(me).contains(id)) {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_EXISTS, "already in the blacklist"));
            } else {
                blackOf(me).add(id);
                added.add(view(me, id));
                results.add(ok(id));
            }
        }
        if (!added.isEmpty()) {
            emit(me, l -> l.onBlackListAdd(added));
        }
        V2TIMManager.succ(callback, results);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteFromBlackList " + userIDList);
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        final List<String> removed = new ArrayList<>();
        for (String id : list(userIDList)) {
            if (blackOf(me).remove(id)) {
                removed.add(id);
                results.add(ok(id));
            } else {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "not in the blacklist"));
            }
        }
        if (!removed.isEmpty()) {
            emit(me, l -> l.onBlackListDeleted(removed));
        }
        V2TIMManager.succ(callback, results);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getBlackList");
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : blackOf(me)) {
            list.add(view(me, id));
        }
        V2TIMManager.succ(callback, list);
    }

    // ---- applications ----

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getFriendApplicationList");
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        result.friendApplicationList = new ArrayList<>(applicationsOf(me));
        for (V2TIMFriendApplication a : applicationsOf(me)) {
            if (a.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN && !a.read) {
                result.unreadCount++;
            }
        }
        V2TIMManager.succ(callback, result);
    }

    // AGREE: the applicant gets me as a friend; AGREE_AND_ADD: I get them too.
    public void acceptFriendApplication(V2TIMFriendApplication application, int acceptType,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        String from = application == null ? null : application.userID;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "acceptFriendApplication " + from);
        if (removeApplication(me, from, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, true) == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no application from " + from);
            return;
        }
        V2TIMFriendApplication out = removeApplication(from, me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, true);
        if (!friendsOf(from).containsKey(me)) {
            makeFriend(from, me, out == null ? null : out.friendRemark, out == null ? null : out.friendGroup);
        }
        if (acceptType == V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD && !friendsOf(me).containsKey(from)) {
            makeFriend(me, from, null, null);
        }
        V2TIMManager.succ(callback, ok(from));
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        String from = application == null ? null : application.userID;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "refuseFriendApplication " + from);
        if (removeApplication(me, from, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, true) == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no application from " + from);
            return;
        }
        removeApplication(from, me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, true);
        V2TIMManager.succ(callback, ok(from));
    }

    // Removes the entry from my list only.
    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        String id = application == null ? null : application.userID;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteFriendApplication " + id);
        if (application == null || removeApplication(me, id, application.type, true) == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no such application");
            return;
        }
        V2TIMManager.succ(callback);
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setFriendApplicationRead");
        for (V2TIMFriendApplication a : applicationsOf(me)) {
            a.read = true;
        }
        emit(me, V2TIMFriendshipListener::onFriendApplicationListRead);
        V2TIMManager.succ(callback);
    }

    // ---- friend groups ----

    // Only friends can be put in; the others get ERR_NOT_FOUND.
    public void createFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "createFriendGroup " + groupName);
        if (groupName == null || groupName.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "groupName is empty");
            return;
        }
        if (groupsOf(me).containsKey(groupName)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_EXISTS, "friend group exists: " + groupName);
            return;
        }
        groupsOf(me).put(groupName, new ArrayList<String>());
        V2TIMManager.succ(callback, addToGroup(me, groupName, userIDList));
    }

    // All groups when groupNameList is null or empty; unknown names are left out.
    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getFriendGroups " + groupNameList);
        List<String> names = groupNameList == null || groupNameList.isEmpty()
                ? new ArrayList<>(groupsOf(me).keySet()) : groupNameList;
        List<V2TIMFriendGroup> list = new ArrayList<>();
        for (String name : names) {
            List<String> ids = groupsOf(me).get(name);
            if (ids != null) {
                V2TIMFriendGroup g = new V2TIMFriendGroup();
                g.name = name;
                g.friendIDList = new ArrayList<>(ids);
                list.add(g);
            }
        }
        V2TIMManager.succ(callback, list);
    }

    // Unknown names are ignored.
    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteFriendGroup " + groupNameList);
        List<String> touched = new ArrayList<>();
        for (String name : list(groupNameList)) {
            List<String> ids = groupsOf(me).remove(name);
            if (ids != null) {
                touched.addAll(ids);
            }
        }
        infoChanged(me, touched);
        V2TIMManager.succ(callback);
    }

    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "renameFriendGroup " + oldName + " " + newName);
        Map<String, List<String>> mine = groupsOf(me);
        if (!mine.containsKey(oldName)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no friend group " + oldName);
            return;
        }
        if (newName == null || newName.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "newName is empty");
            return;
        }
        if (!newName.equals(oldName) && mine.containsKey(newName)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_EXISTS, "friend group exists: " + newName);
            return;
        }
        // Rebuilt so the group keeps its place.
        Map<String, List<String>> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : mine.entrySet()) {
            renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        mine.clear();
        mine.putAll(renamed);
        infoChanged(me, mine.get(newName));
        V2TIMManager.succ(callback);
    }

    public void addFriendsToFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "addFriendsToFriendGroup " + groupName);
        if (!groupsOf(me).containsKey(groupName)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no friend group " + groupName);
            return;
        }
        V2TIMManager.succ(callback, addToGroup(me, groupName, userIDList));
    }

    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteFriendsFromFriendGroup " + groupName);
        List<String> ids = groupsOf(me).get(groupName);
        if (ids == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no friend group " + groupName);
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> touched = new ArrayList<>();
        for (String id : list(userIDList)) {
            if (ids.remove(id)) {
                touched.add(id);
                results.add(ok(id));
            } else {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "not in the group"));
            }
        }
        infoChanged(me, touched);
        V2TIMManager.succ(callback, results);
    }

    // ---- helpers ----

    private Map<String, V2TIMFriendInfo> friendsOf(String user) {
        Map<String, V2TIMFriendInfo> m = friends.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            friends.put(user, m);
        }
        return m;
    }

    private Map<String, List<String>> groupsOf(String user) {
        Map<String, List<String>> m = groups.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            groups.put(user, m);
        }
        return m;
    }

    private List<String> blackOf(String user) {
        List<String> l = blacklists.get(user);
        if (l == null) {
            l = new ArrayList<>();
            blacklists.put(user, l);
        }
        return l;
    }

    private List<V2TIMFriendApplication> applicationsOf(String user) {
        List<V2TIMFriendApplication> l = applications.get(user);
        if (l == null) {
            l = new ArrayList<>();
            applications.put(user, l);
        }
        return l;
    }

    private static <T> List<T> list(List<T> l) {
        return l == null ? new ArrayList<T>() : l;
    }

    private static List<String> one(String id) {
        List<String> l = new ArrayList<>();
        l.add(id);
        return l;
    }

    private static V2TIMFriendOperationResult ok(String id) {
        return new V2TIMFriendOperationResult(id, V2TIMFriendOperationResult.RESULT_OK, "");
    }

    // Posts an event to the listeners when user is the logged-in user.
    private void emit(String user, final Consumer<V2TIMFriendshipListener> event) {
        if (user == null || !user.equals(V2TIMManager.loginUser())) {
            return;
        }
        V2TIMManager.post(() -> {
            for (V2TIMFriendshipListener l : new ArrayList<>(listeners)) {
                event.accept(l);
            }
        });
    }

    // A fresh V2TIMFriendInfo of id as seen by owner: remark, custom info and groups if a friend, and the profile.
    private V2TIMFriendInfo view(String owner, String id) {
        V2TIMFriendInfo v = new V2TIMFriendInfo();
        v.userID = id;
        V2TIMFriendInfo stored = friendsOf(owner).get(id);
        if (stored != null) {
            v.friendRemark = stored.friendRemark;
            v.friendCustomInfo = stored.friendCustomInfo == null ? null : new HashMap<>(stored.friendCustomInfo);
            for (Map.Entry<String, List<String>> e : groupsOf(owner).entrySet()) {
                if (e.getValue().contains(id)) {
                    v.friendGroups.add(e.getKey());
                }
            }
        }
        v.userProfile = V2TIMManager.profile(id);
        return v;
    }

    // 1 bit: in my list, 2 bit: I am in theirs (the V2TIM_FRIEND_RELATION_TYPE_* values).
    private int relation(String me, String id) {
        int r = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
        if (friendsOf(me).containsKey(id)) {
            r |= V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST;
        }
        if (friends.containsKey(id) && friends.get(id).containsKey(me)) {
            r |= V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST;
        }
        return r;
    }

    private V2TIMFriendInfoResult infoResult(String me, String id) {
        V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
        boolean known = V2TIMManager.profile(id) != null;
        r.resultCode = known ? 0 : V2TIMManager.ERR_NOT_FOUND;
        r.resultInfo = known ? "" : "unknown user";
        r.relation = relation(me, id);
        r.friendInfo = view(me, id);
        return r;
    }

    private void infoChanged(String owner, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        final List<V2TIMFriendInfo> infos = new ArrayList<>();
        for (String id : ids) {
            infos.add(view(owner, id));
        }
        emit(owner, l -> l.onFriendInfoChanged(infos));
    }

    // Puts friend into owner's list (and into the named friend group, made if missing).
    private void makeFriend(String owner, String friend, String remark, String group) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = friend;
        f.friendRemark = remark;
        friendsOf(owner).put(friend, f);
        if (group != null && !group.isEmpty()) {
            if (!groupsOf(owner).containsKey(group)) {
                groupsOf(owner).put(group, new ArrayList<String>());
            }
            groupsOf(owner).get(group).add(friend);
        }
        final List<V2TIMFriendInfo> added = new ArrayList<>();
        added.add(view(owner, friend));
        emit(owner, l -> l.onFriendListAdded(added));
    }

    // Removes friend from owner's list and friend groups; false when not there.
    private boolean dropFriend(String owner, String friend) {
        if (!friends.containsKey(owner) || friends.get(owner).remove(friend) == null) {
            return false;
        }
        for (List<String> ids : groupsOf(owner).values()) {
            ids.remove(friend);
        }
        return true;
    }

    private List<V2TIMFriendOperationResult> addToGroup(String me, String groupName, List<String> userIDList) {
        List<String> ids = groupsOf(me).get(groupName);
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> touched = new ArrayList<>();
        for (String id : list(userIDList)) {
            if (!friendsOf(me).containsKey(id)) {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "not a friend"));
            } else if (ids.contains(id)) {
                results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_EXISTS, "already in the group"));
            } else {
                ids.add(id);
                touched.add(id);
                results.add(ok(id));
            }
        }
        infoChanged(me, touched);
        return results;
    }

    // An application entry for the owner's list about the other party.
    private V2TIMFriendApplication application(String other, int type, V2TIMFriendAddApplication from) {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        V2TIMUserFullInfo p = V2TIMManager.profile(other);
        a.userID = other;
        a.nickname = p == null ? null : p.getNickName();
        a.faceUrl = p == null ? null : p.getFaceUrl();
        a.addWording = from.addWording;
        a.addSource = from.addSource;
        a.addTime = V2TIMManager.getInstance().getServerTime();
        a.type = type;
        return a;
    }

    private void fileApplication(String owner, V2TIMFriendApplication a) {
        applicationsOf(owner).add(a);
        final List<V2TIMFriendApplication> added = new ArrayList<>();
        added.add(a);
        emit(owner, l -> l.onFriendApplicationListAdded(added));
    }

    // Removes owner's application entry about other of that type; returns it, or null.
    private V2TIMFriendApplication removeApplication(String owner, String other, int type, boolean notify) {
        if (other == null || !applications.containsKey(owner)) {
            return null;
        }
        Iterator<V2TIMFriendApplication> it = applications.get(owner).iterator();
        while (it.hasNext()) {
            V2TIMFriendApplication a = it.next();
            if (a.userID.equals(other) && a.type == type) {
                it.remove();
                if (notify) {
                    emit(owner, l -> l.onFriendApplicationListDeleted(one(other)));
                }
                return a;
            }
        }
        return null;
    }
}
