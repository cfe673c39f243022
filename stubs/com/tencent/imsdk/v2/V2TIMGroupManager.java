/* Stand-in for the Tencent IM SDK's V2TIMGroupManager: an in-process group service (see README). */
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores groups, their members and join applications, and serves the group calls against them.
 * Each entry point is synchronized, takes the caller from V2TIMManager.user and stops when that is
 * null. It then checks group, membership and role through group, member and allowed, which report
 * any failure on the callback. On success it changes the stored records, reports success, and only
 * then calls fire, which posts the event to the group listeners if the logged-in user is a
 * recipient. Results are new objects built by snap and snapInfo, so editing them leaves the stored
 * records unchanged.
 */
public class V2TIMGroupManager {
    // Members per page of getGroupMemberList; nextSeq is the index of the next page's first member.
    static final int PAGE_SIZE = 100;

    private static final int OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
    private static final int ADMIN = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    private static final int MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;

    // One group on the server: its info record, members in joining order, attributes.
    private static class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new HashMap<>();
    }

    private interface Event {
        void on(V2TIMGroupListener l);
    }

    // Server state: it outlives unInitSDK.
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<V2TIMGroupApplication> applications = new ArrayList<>();
    private int nextID = 1;

    V2TIMGroupManager() {
    }

    // No client state here: the group listeners live in V2TIMManager.
    void reset() {
    }

    // Hook: the member userIDs, or null when there is no such group.
    synchronized List<String> memberIDs(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : new ArrayList<>(g.members.keySet());
    }

    // Hook: the member as others see them (name card, profile nickname/face), or null when there is no such group.
    synchronized V2TIMGroupMemberInfo memberInfo(String groupID, String userID) {
        Group g = groups.get(groupID);
        return g == null ? null : snap(g, userID);
    }

    synchronized void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupType);
        info.setGroupID(groupID);
        info.setGroupName(groupName);
        createGroup(info, null, callback);
    }

    public synchronized void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                                         V2TIMValueCallback<String> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "createGroup " + info.groupID);
        String id = info.groupID;
        if (id == null || id.isEmpty()) {
            // No ID given: "group1", "group2", … (the first one free).
            do {
                id = "group" + nextID++;
            } while (groups.containsKey(id));
        } else if (groups.containsKey(id)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_EXISTS, "group " + id + " exists");
            return;
        }
        Group g = new Group();
        V2TIMGroupInfo r = g.info;
        r.groupID = id;
        // No type given: "Work" (the type changes nothing here).
        r.groupType = info.groupType == null ? "Work" : info.groupType;
        r.groupName = info.groupName;
        r.notification = info.notification;
        r.introduction = info.introduction;
        r.faceUrl = info.faceUrl;
        r.allMuted = info.isAllMuted();
        r.groupAddOpt = info.getGroupAddOpt();
        r.customInfo = new HashMap<>(info.getCustomInfo());
        r.owner = me;
        r.createTime = now();
        addMember(g, me, OWNER);
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo m : memberList) {
                if (m != null && m.userID != null && !m.userID.isEmpty() && !g.members.containsKey(m.userID)) {
                    // Only one owner: any role but admin counts as member.
                    addMember(g, m.userID, m.role == ADMIN ? ADMIN : MEMBER);
                }
            }
        }
        groups.put(id, g);
        V2TIMManager.succ(callback, id);
        final String gid = id;
        fire(g.members.keySet(), l -> l.onGroupCreated(gid));
    }

    // ANY: joins at once; AUTH: files an application for the owner and admins and succeeds; FORBID: fails.
    synchronized void joinGroup(final String groupID, final String message, V2TIMCallback callback) {
        final String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "joinGroup " + groupID);
        Group g = group(groupID, callback);
        if (g == null) {
            return;
        }
        if (g.members.containsKey(me)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_EXISTS, "already a member of " + groupID);
            return;
        }
        int opt = g.info.getGroupAddOpt();
        if (opt == V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "group " + groupID + " takes no new members");
            return;
        }
        if (opt == V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH) {
            V2TIMGroupApplication a = new V2TIMGroupApplication();
            a.groupID = groupID;
            a.fromUser = me;
            V2TIMUserFullInfo p = V2TIMManager.profile(me);
            if (p != null) {
                a.fromUserNickName = p.getNickName();
                a.fromUserFaceUrl = p.getFaceUrl();
            }
            a.requestMsg = message;
            a.addTime = now();
            applications.add(a);
            V2TIMManager.succ(callback);
            final V2TIMGroupMemberInfo applicant = snap(g, me);
            fire(managers(g), l -> l.onReceiveJoinApplication(groupID, applicant, message));
            return;
        }
        addMember(g, me, MEMBER);
        V2TIMManager.succ(callback);
        final List<V2TIMGroupMemberInfo> entered = list(snap(g, me));
        fire(g.members.keySet(), l -> l.onMemberEnter(groupID, entered));
    }

    // The owner cannot quit (dismiss or transfer first).
    synchronized void quitGroup(final String groupID, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "quitGroup " + groupID);
        Group g = member(groupID, me, callback);
        if (g == null) {
            return;
        }
        if (role(g, me) == OWNER) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "the owner cannot quit " + groupID);
            return;
        }
        final V2TIMGroupMemberInfo left = snap(g, me);
        g.members.remove(me);
        V2TIMManager.succ(callback);
        fire(list(me), l -> l.onQuitFromGroup(groupID));
        fire(g.members.keySet(), l -> l.onMemberLeave(groupID, left));
    }

    // Owner only.
    synchronized void dismissGroup(final String groupID, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "dismissGroup " + groupID);
        Group g = group(groupID, callback);
        if (g == null || !allowed(role(g, me) == OWNER, callback)) {
            return;
        }
        groups.remove(groupID);
        applications.removeIf(a -> groupID.equals(a.groupID));
        V2TIMManager.succ(callback);
        final V2TIMGroupMemberInfo op = snap(g, me);
        fire(g.members.keySet(), l -> l.onGroupDismissed(groupID, op));
    }

    public synchronized void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getJoinedGroupList");
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : joined(me)) {
            list.add(snapInfo(g, me));
        }
        V2TIMManager.succ(callback, list);
    }

    // Any existing group's info, for members and others alike; one result per ID.
    public synchronized void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupsInfo " + groupIDList);
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDList) {
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            Group g = groups.get(id);
            if (g == null) {
                r.resultCode = V2TIMManager.ERR_NOT_FOUND;
                r.resultMessage = "no group " + id;
            } else {
                r.resultMessage = "";
                r.groupInfo = snapInfo(g, me);
            }
            list.add(r);
        }
        V2TIMManager.succ(callback, list);
    }

    // Owner/admin only; changes the fields that were set (not the type); custom info is merged by key.
    public synchronized void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupInfo " + info.groupID);
        Group g = group(info.groupID, callback);
        if (g == null || !allowed(role(g, me) >= ADMIN, callback)) {
            return;
        }
        V2TIMGroupInfo r = g.info;
        final List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if (info.groupName != null) {
            r.groupName = info.groupName;
            changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, info.groupName));
        }
        if (info.introduction != null) {
            r.introduction = info.introduction;
            changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, info.introduction));
        }
        if (info.notification != null) {
            r.notification = info.notification;
            changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, info.notification));
        }
        if (info.faceUrl != null) {
            r.faceUrl = info.faceUrl;
            changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, info.faceUrl));
        }
        if (info.allMuted != null) {
            r.allMuted = info.allMuted;
            V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_SHUT_UP_ALL);
            c.boolValue = info.allMuted;
            changes.add(c);
        }
        if (info.groupAddOpt != null) {
            r.groupAddOpt = info.groupAddOpt;
            V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_ADD_OPT);
            c.intValue = info.groupAddOpt;
            changes.add(c);
        }
        if (info.customInfo != null) {
            for (Map.Entry<String, byte[]> e : info.customInfo.entrySet()) {
                r.customInfo.put(e.getKey(), e.getValue());
                V2TIMGroupChangeInfo c = change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM,
                        e.getValue() == null ? null : new String(e.getValue(), StandardCharsets.UTF_8));
                c.key = e.getKey();
                changes.add(c);
            }
        }
        V2TIMManager.succ(callback);
        if (!changes.isEmpty()) {
            final String gid = r.groupID;
            fire(g.members.keySet(), l -> l.onGroupInfoChanged(gid, changes));
        }
    }

    // Among the user's groups: a group matches when a keyword is contained in a flagged field (ID, name).
    public synchronized void searchGroups(V2TIMGroupSearchParam param, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "searchGroups " + param.keywordList);
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : joined(me)) {
            if ((param.searchGroupID && matches(param.keywordList, g.info.groupID))
                    || (param.searchGroupName && matches(param.keywordList, g.info.groupName))) {
                list.add(snapInfo(g, me));
            }
        }
        V2TIMManager.succ(callback, list);
    }

    // Attribute changes are for members; anyone may read them.
    public synchronized void initGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "initGroupAttributes " + groupID);
        Group g = member(groupID, me, callback);
        if (g == null) {
            return;
        }
        g.attributes.clear();
        if (attributes != null) {
            g.attributes.putAll(attributes);
        }
        attributesChanged(g, callback);
    }

    public synchronized void setGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupAttributes " + groupID);
        Group g = member(groupID, me, callback);
        if (g == null) {
            return;
        }
        if (attributes != null) {
            g.attributes.putAll(attributes);
        }
        attributesChanged(g, callback);
    }

    // The given keys, or all when keys is null or empty.
    public synchronized void deleteGroupAttributes(String groupID, List<String> keys, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteGroupAttributes " + groupID);
        Group g = member(groupID, me, callback);
        if (g == null) {
            return;
        }
        if (keys == null || keys.isEmpty()) {
            g.attributes.clear();
        } else {
            g.attributes.keySet().removeAll(keys);
        }
        attributesChanged(g, callback);
    }

    // The given keys that exist, or all when keys is null or empty.
    public synchronized void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupAttributes " + groupID);
        Group g = group(groupID, callback);
        if (g == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> e : g.attributes.entrySet()) {
            if (keys == null || keys.isEmpty() || keys.contains(e.getKey())) {
                map.put(e.getKey(), e.getValue());
            }
        }
        V2TIMManager.succ(callback, map);
    }

    // Only one user is online in this process: the logged-in one, counted when a member.
    public synchronized void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupOnlineMemberCount " + groupID);
        Group g = group(groupID, callback);
        if (g != null) {
            V2TIMManager.succ(callback, g.members.containsKey(me) ? 1 : 0);
        }
    }

    // filter: FILTER_* bits (0 = all); pages of PAGE_SIZE from index nextSeq, in joining order.
    public synchronized void getGroupMemberList(String groupID, int filter, long nextSeq,
                                                V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupMemberList " + groupID);
        Group g = group(groupID, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            int bit = m.role == OWNER ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER
                    : m.role == ADMIN ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN
                    : V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON;
            if (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL || (filter & bit) != 0) {
                all.add(m);
            }
        }
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(from + PAGE_SIZE, all.size());
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        r.memberInfoList = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : all.subList(from, to)) {
            r.memberInfoList.add(snap(g, m.userID));
        }
        r.nextSeq = to < all.size() ? to : 0;
        V2TIMManager.succ(callback, r);
    }

    // The given users that are members (others are left out).
    public synchronized void getGroupMembersInfo(String groupID, List<String> memberList,
                                                 V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupMembersInfo " + groupID);
        Group g = group(groupID, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String id : memberList) {
            if (g.members.containsKey(id)) {
                list.add(snap(g, id));
            }
        }
        V2TIMManager.succ(callback, list);
    }

    // Oneself, or anyone for the owner/admins; name card if set, custom info merged by key. No event.
    public synchronized void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupMemberInfo " + groupID);
        Group g = member(groupID, info.userID, callback);
        if (g == null || !allowed(me.equals(info.userID) || role(g, me) >= ADMIN, callback)) {
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(info.userID);
        if (info.nameCard != null) {
            m.nameCard = info.nameCard;
        }
        if (info.customInfo != null) {
            m.customInfo.putAll(info.customInfo);
        }
        V2TIMManager.succ(callback);
    }

    // Owner/admins over lower roles only; seconds <= 0 unmutes.
    public synchronized void muteGroupMember(final String groupID, String userID, int seconds, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "muteGroupMember " + groupID + " " + userID);
        Group g = member(groupID, userID, callback);
        if (g == null || !allowed(role(g, me) > role(g, userID), callback)) {
            return;
        }
        long time = Math.max(0, seconds);
        g.members.get(userID).muteUntil = time > 0 ? now() + time : 0;
        V2TIMManager.succ(callback);
        V2TIMGroupMemberChangeInfo c = new V2TIMGroupMemberChangeInfo();
        c.userID = userID;
        c.muteTime = time;
        final List<V2TIMGroupMemberChangeInfo> changes = new ArrayList<>();
        changes.add(c);
        fire(g.members.keySet(), l -> l.onMemberInfoChanged(groupID, changes));
    }

    // Any member may invite, whatever the add option; per user SUCC (added) or INVALID (empty ID, already a member).
    public synchronized void inviteUserToGroup(final String groupID, List<String> userList,
                                               V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "inviteUserToGroup " + groupID + " " + userList);
        Group g = member(groupID, me, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        final List<V2TIMGroupMemberInfo> invited = new ArrayList<>();
        for (String id : userList) {
            if (id == null || id.isEmpty() || g.members.containsKey(id)) {
                results.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID));
            } else {
                addMember(g, id, MEMBER);
                invited.add(snap(g, id));
                results.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC));
            }
        }
        V2TIMManager.succ(callback, results);
        if (!invited.isEmpty()) {
            final V2TIMGroupMemberInfo op = snap(g, me);
            fire(g.members.keySet(), l -> l.onMemberInvited(groupID, op, invited));
        }
    }

    // Owner/admins only (else the call fails); per user SUCC, INVALID (not a member) or FAIL (role not lower than the caller's).
    public synchronized void kickGroupMember(final String groupID, List<String> memberList, String reason,
                                             V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "kickGroupMember " + groupID + " " + memberList);
        Group g = group(groupID, callback);
        if (g == null || !allowed(role(g, me) >= ADMIN, callback)) {
            return;
        }
        List<String> before = new ArrayList<>(g.members.keySet());
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        final List<V2TIMGroupMemberInfo> kicked = new ArrayList<>();
        for (String id : memberList) {
            int result;
            if (!g.members.containsKey(id)) {
                result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID;
            } else if (role(g, me) <= role(g, id)) {
                result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL;
            } else {
                kicked.add(snap(g, id));
                g.members.remove(id);
                result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC;
            }
            results.add(new V2TIMGroupMemberOperationResult(id, result));
        }
        V2TIMManager.succ(callback, results);
        if (!kicked.isEmpty()) {
            final V2TIMGroupMemberInfo op = snap(g, me);
            fire(before, l -> l.onMemberKicked(groupID, op, kicked));
        }
    }

    // Owner only; role ADMIN or MEMBER of a member who is not the owner.
    public synchronized void setGroupMemberRole(final String groupID, String userID, int role, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupMemberRole " + groupID + " " + userID + " " + role);
        Group g = member(groupID, userID, callback);
        if (g == null || !allowed(role(g, me) == OWNER && role(g, userID) != OWNER, callback)) {
            return;
        }
        if (role != ADMIN && role != MEMBER) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "role must be admin or member");
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        boolean changed = m.role != role;
        m.role = role;
        V2TIMManager.succ(callback);
        if (changed) {
            final V2TIMGroupMemberInfo op = snap(g, me);
            final List<V2TIMGroupMemberInfo> members = list(snap(g, userID));
            if (role == ADMIN) {
                fire(g.members.keySet(), l -> l.onGrantAdministrator(groupID, op, members));
            } else {
                fire(g.members.keySet(), l -> l.onRevokeAdministrator(groupID, op, members));
            }
        }
    }

    // Owner only, to another member; the old owner becomes a member.
    public synchronized void transferGroupOwner(final String groupID, final String userID, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "transferGroupOwner " + groupID + " " + userID);
        Group g = member(groupID, userID, callback);
        if (g == null || !allowed(role(g, me) == OWNER, callback)) {
            return;
        }
        if (me.equals(userID)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, userID + " already owns " + groupID);
            return;
        }
        g.members.get(me).role = MEMBER;
        g.members.get(userID).role = OWNER;
        g.info.owner = userID;
        V2TIMManager.succ(callback);
        final List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER, userID));
        fire(g.members.keySet(), l -> l.onGroupInfoChanged(groupID, changes));
    }

    // In the given groups (unknown IDs skipped), or all the user's groups when none are given; a member
    // matches when a keyword is contained in a flagged field. Only groups with matches are in the result.
    public synchronized void searchGroupMembers(V2TIMGroupMemberSearchParam param,
                                                V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "searchGroupMembers " + param.keywordList);
        List<Group> in = new ArrayList<>();
        if (param.groupIDList == null || param.groupIDList.isEmpty()) {
            in = joined(me);
        } else {
            for (String id : param.groupIDList) {
                if (groups.containsKey(id)) {
                    in.add(groups.get(id));
                }
            }
        }
        HashMap<String, List<V2TIMGroupMemberFullInfo>> result = new HashMap<>();
        for (Group g : in) {
            List<V2TIMGroupMemberFullInfo> found = new ArrayList<>();
            for (String id : g.members.keySet()) {
                V2TIMGroupMemberFullInfo s = snap(g, id);
                if ((param.searchMemberUserID && matches(param.keywordList, s.userID))
                        || (param.searchMemberNickName && matches(param.keywordList, s.nickName))
                        || (param.searchMemberRemark && matches(param.keywordList, s.friendRemark))
                        || (param.searchMemberNameCard && matches(param.keywordList, s.nameCard))) {
                    found.add(s);
                }
            }
            if (!found.isEmpty()) {
                result.put(g.info.groupID, found);
            }
        }
        V2TIMManager.succ(callback, result);
    }

    // The applications (handled ones too, oldest first) to the groups the user owns or administers;
    // unread = unhandled ones the user has not marked read.
    public synchronized void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getGroupApplicationList");
        V2TIMGroupApplicationResult r = new V2TIMGroupApplicationResult();
        r.groupApplicationList = visible(me);
        for (V2TIMGroupApplication a : r.groupApplicationList) {
            if (a.handleStatus == V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED
                    && !a.readBy.contains(me)) {
                r.unreadCount++;
            }
        }
        V2TIMManager.succ(callback, r);
    }

    public synchronized void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, true, reason, callback);
    }

    public synchronized void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, false, reason, callback);
    }

    public synchronized void setGroupApplicationRead(V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupApplicationRead");
        for (V2TIMGroupApplication a : visible(me)) {
            a.readBy.add(me);
        }
        V2TIMManager.succ(callback);
    }

    // Owner/admins of the group, once per application; accepting adds the applicant (if not a member by now).
    private void handle(V2TIMGroupApplication a, final boolean accept, final String reason, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, (accept ? "accept" : "refuse") + "GroupApplication "
                + (a == null ? null : a.groupID + " " + a.fromUser));
        if (a == null || !applications.contains(a)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no such application");
            return;
        }
        final String groupID = a.groupID;
        Group g = group(groupID, callback);
        if (g == null || !allowed(role(g, me) >= ADMIN, callback)) {
            return;
        }
        if (a.handleStatus != V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "application already handled");
            return;
        }
        a.handleStatus = accept ? V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_ACCEPTED
                : V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_REFUSED;
        a.handledMsg = reason;
        boolean added = accept && !g.members.containsKey(a.fromUser);
        if (added) {
            addMember(g, a.fromUser, MEMBER);
        }
        V2TIMManager.succ(callback);
        final V2TIMGroupMemberInfo op = snap(g, me);
        fire(list(a.fromUser), l -> l.onApplicationProcessed(groupID, op, accept, reason));
        if (added) {
            final List<V2TIMGroupMemberInfo> entered = list(snap(g, a.fromUser));
            fire(g.members.keySet(), l -> l.onMemberEnter(groupID, entered));
        }
    }

    // Posts the event to the logged-in user's group listeners when that user is one of `to`.
    private void fire(Collection<String> to, final Event event) {
        String user = V2TIMManager.loginUser();
        if (user == null || !to.contains(user)) {
            return;
        }
        for (final V2TIMGroupListener l : new ArrayList<>(V2TIMManager.getInstance().groupListeners)) {
            V2TIMManager.post(() -> event.on(l));
        }
    }

    private void attributesChanged(Group g, V2TIMCallback callback) {
        V2TIMManager.succ(callback);
        final String groupID = g.info.groupID;
        final Map<String, String> all = new HashMap<>(g.attributes);
        fire(g.members.keySet(), l -> l.onGroupAttributeChanged(groupID, all));
    }

    // The group, or null after ERR_NOT_FOUND was posted.
    private Group group(String groupID, Object callback) {
        Group g = groupID == null ? null : groups.get(groupID);
        if (g == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no group " + groupID);
        }
        return g;
    }

    // The group when userID is a member of it, or null after ERR_NOT_FOUND was posted.
    private Group member(String groupID, String userID, Object callback) {
        Group g = group(groupID, callback);
        if (g != null && !g.members.containsKey(userID)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, userID + " is not a member of " + groupID);
            return null;
        }
        return g;
    }

    // false after ERR_DENIED was posted when ok is false.
    private static boolean allowed(boolean ok, Object callback) {
        if (!ok) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "not allowed");
        }
        return ok;
    }

    // The member's role, or 0 (UNDEFINED) for a non-member.
    private static int role(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        return m == null ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_UNDEFINED : m.role;
    }

    private void addMember(Group g, String userID, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.role = role;
        m.nameCard = "";
        m.joinTime = now();
        m.customInfo = new HashMap<>();
        g.members.put(userID, m);
    }

    private List<Group> joined(String userID) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(userID)) {
                list.add(g);
            }
        }
        return list;
    }

    private List<String> managers(Group g) {
        List<String> list = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            if (m.role >= ADMIN) {
                list.add(m.userID);
            }
        }
        return list;
    }

    private List<V2TIMGroupApplication> visible(String userID) {
        List<V2TIMGroupApplication> list = new ArrayList<>();
        for (V2TIMGroupApplication a : applications) {
            Group g = groups.get(a.groupID);
            if (g != null && role(g, userID) >= ADMIN) {
                list.add(a);
            }
        }
        return list;
    }

    // A copy of the member record with the profile's nickname and face (just the ID for unknown users;
    // friend remarks are not known here, so that stays null).
    private static V2TIMGroupMemberFullInfo snap(Group g, String userID) {
        V2TIMGroupMemberFullInfo s = new V2TIMGroupMemberFullInfo();
        s.userID = userID;
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m != null) {
            s.role = m.role;
            s.nameCard = m.nameCard;
            s.joinTime = m.joinTime;
            s.muteUntil = m.muteUntil;
            s.customInfo = new HashMap<>(m.customInfo);
        }
        V2TIMUserFullInfo p = V2TIMManager.profile(userID);
        if (p != null) {
            s.nickName = p.getNickName();
            s.faceUrl = p.getFaceUrl();
        }
        return s;
    }

    private static V2TIMGroupInfo snapInfo(Group g, String viewer) {
        V2TIMGroupInfo r = g.info;
        V2TIMGroupInfo s = new V2TIMGroupInfo();
        s.groupID = r.groupID;
        s.groupType = r.groupType;
        s.groupName = r.groupName;
        s.notification = r.notification;
        s.introduction = r.introduction;
        s.faceUrl = r.faceUrl;
        s.allMuted = r.allMuted;
        s.groupAddOpt = r.groupAddOpt;
        s.customInfo = new HashMap<>(r.customInfo);
        s.owner = r.owner;
        s.createTime = r.createTime;
        s.memberCount = g.members.size();
        s.role = role(g, viewer);
        return s;
    }

    private static V2TIMGroupChangeInfo change(int type, String value) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(type);
        c.value = value;
        return c;
    }

    private static boolean matches(List<String> keywords, String field) {
        if (keywords == null || field == null) {
            return false;
        }
        for (String k : keywords) {
            if (k != null && field.contains(k)) {
                return true;
            }
        }
        return false;
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        List<T> list = new ArrayList<>();
        for (T t : items) {
            list.add(t);
        }
        return list;
    }

    private static long now() {
        return V2TIMManager.getInstance().getServerTime();
    }
}
