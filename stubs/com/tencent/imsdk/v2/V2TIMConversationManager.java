/* Stand-in for the Tencent IM SDK's V2TIMConversationManager: an in-process conversation service (see README). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    // Server state: each user's conversations by ID. Outlives unInitSDK.
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private long seq;
    // Client state.
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();

    V2TIMConversationManager() {
    }

    void reset() {
        listeners.clear();
    }

    /**
     * Only onNewConversation, onConversationChanged and onTotalUnreadMessageCountChanged ever
     * reach listeners added here, because nothing in this class calls onSyncServerStart,
     * onSyncServerFinish or onSyncServerFailed; the SDK reports the server sync start, finish and
     * failure after login.
     */
    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    // ---- hooks for the message side ----

    // A message was stored: update the conversation of every user who can see it (per messagesOf).
    void messageAdded(V2TIMMessage m) {
        String sender = m.getSender();
        List<String> users = new ArrayList<>(); // those it may concern; the logged-in user for local inserts
        users.add(sender);
        users.add(m.getUserID());
        users.add(V2TIMManager.loginUser());
        boolean group = m.getGroupID() != null && !m.getGroupID().isEmpty();
        if (group) {
            List<String> members = V2TIMManager.getGroupManager().memberIDs(m.getGroupID());
            if (members != null) {
                users.addAll(members);
            }
        }
        Map<String, String> convOf = new LinkedHashMap<>(); // user -> conversation ID
        for (String u : users) {
            if (u != null && !convOf.containsKey(u)) {
                convOf.put(u, group ? "group_" + m.getGroupID() : "c2c_" + (u.equals(sender) ? m.getUserID() : sender));
            }
        }
        seq++;
        for (Map.Entry<String, String> e : convOf.entrySet()) {
            String user = e.getKey();
            String id = e.getValue();
            if (!visible(user, id, m)) {
                continue;
            }
            long before = total(user);
            Map<String, V2TIMConversation> mine = of(user);
            V2TIMConversation c = mine.get(id);
            boolean isNew = c == null;
            if (isNew) {
                c = new V2TIMConversation();
                c.conversationID = id;
                if (id.startsWith("group_")) {
                    c.type = V2TIMConversation.V2TIM_GROUP;
                    c.groupID = id.substring(6);
                } else {
                    c.type = V2TIMConversation.V2TIM_C2C;
                    c.userID = id.substring(4);
                }
                mine.put(id, c);
            }
            c.orderKey = m.getTimestamp();
            c.seq = seq;
            if (!user.equals(sender) && !m.isExcludedFromUnreadCount()) {
                c.unreadCount++;
            }
            refresh(user, c);
            changed(user, c, isNew, before);
        }
    }

    // After read / revoke / delete / clear: refresh the last message (and clamp unread).
    void conversationChanged(String user, String conversationID) {
        V2TIMConversation c = of(user).get(conversationID);
        if (c == null) {
            return;
        }
        long before = total(user);
        refresh(user, c);
        int left = 0;
        for (V2TIMMessage m : V2TIMManager.getMessageManager().messagesOf(user, conversationID)) {
            if (!user.equals(m.getSender()) && !m.isExcludedFromUnreadCount()) {
                left++;
            }
        }
        c.unreadCount = Math.min(c.unreadCount, left);
        changed(user, c, false, before);
    }

    void markRead(String user, String conversationID) {
        V2TIMConversation c = of(user).get(conversationID);
        if (c == null || c.unreadCount == 0) {
            return;
        }
        long before = total(user);
        c.unreadCount = 0;
        changed(user, c, false, before);
    }

    // ---- public API ----

    // Pinned first, then newest last message first; nextSeq is the index to start at.
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getConversationList " + nextSeq + " " + count);
        if (nextSeq < 0 || count <= 0) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "nextSeq must be >= 0 and count > 0");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(of(me).values());
        Collections.sort(all, (a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            if (a.orderKey != b.orderKey) {
                return a.orderKey > b.orderKey ? -1 : 1;
            }
            return Long.compare(b.seq, a.seq);
        });
        V2TIMConversationResult result = new V2TIMConversationResult();
        result.conversationList = new ArrayList<>();
        int end = (int) Math.min(all.size(), nextSeq + count);
        for (int i = (int) Math.min(nextSeq, all.size()); i < end; i++) {
            result.conversationList.add(view(me, all.get(i)));
        }
        result.nextSeq = Math.max(end, nextSeq);
        result.finished = end >= all.size();
        V2TIMManager.succ(callback, result);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getConversation " + conversationID);
        V2TIMConversation c = of(me).get(conversationID);
        if (c == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        V2TIMManager.succ(callback, view(me, c));
    }

    // Unknown IDs are left out; order follows the given list.
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getConversationList " + conversationIDList);
        List<V2TIMConversation> list = new ArrayList<>();
        if (conversationIDList != null) {
            for (String id : conversationIDList) {
                V2TIMConversation c = of(me).get(id);
                if (c != null) {
                    list.add(view(me, c));
                }
            }
        }
        V2TIMManager.succ(callback, list);
    }

    // Removes the conversation for me only; its messages stay (a new message brings it back).
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteConversation " + conversationID);
        long before = total(me);
        if (of(me).remove(conversationID) == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        totalEvent(me, before);
        V2TIMManager.succ(callback);
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setConversationDraft " + conversationID);
        V2TIMConversation c = of(me).get(conversationID);
        if (c == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        boolean clear = draftText == null || draftText.isEmpty();
        c.draftText = clear ? null : draftText;
        c.draftTimestamp = clear ? 0 : V2TIMManager.getInstance().getServerTime();
        changed(me, c, false, total(me));
        V2TIMManager.succ(callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "pinConversation " + conversationID + " " + isPinned);
        V2TIMConversation c = of(me).get(conversationID);
        if (c == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        c.pinned = isPinned;
        changed(me, c, false, total(me));
        V2TIMManager.succ(callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getTotalUnreadMessageCount");
        V2TIMManager.succ(callback, total(me));
    }

    // ---- helpers ----

    private Map<String, V2TIMConversation> of(String user) {
        Map<String, V2TIMConversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(user, mine);
        }
        return mine;
    }

    private long total(String user) {
        long n = 0;
        for (V2TIMConversation c : of(user).values()) {
            n += c.unreadCount;
        }
        return n;
    }

    // True when the message is among the user's visible messages of that conversation.
    private boolean visible(String user, String conversationID, V2TIMMessage m) {
        for (V2TIMMessage x : V2TIMManager.getMessageManager().messagesOf(user, conversationID)) {
            if (x == m || (x.getMsgID() != null && x.getMsgID().equals(m.getMsgID()))) {
                return true;
            }
        }
        return false;
    }

    // Last message: the newest visible one not excluded from it.
    private void refresh(String user, V2TIMConversation c) {
        List<V2TIMMessage> list = V2TIMManager.getMessageManager().messagesOf(user, c.conversationID);
        c.lastMessage = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isExcludedFromLastMessage()) {
                c.lastMessage = list.get(i);
                break;
            }
        }
        if (c.lastMessage != null) {
            c.orderKey = c.lastMessage.getTimestamp();
        }
    }

    // A copy with the current name and face of the peer or group.
    private V2TIMConversation view(String user, V2TIMConversation c) {
        V2TIMConversation v = c.copy();
        if (c.type == V2TIMConversation.V2TIM_C2C) {
            V2TIMUserFullInfo p = V2TIMManager.profile(c.userID);
            String nick = p == null ? null : p.getNickName();
            v.showName = nick == null || nick.isEmpty() ? c.userID : nick;
            v.faceUrl = p == null ? null : p.getFaceUrl();
        } else {
            v.showName = c.groupID; // the group manager offers no name getter: the ID stands in
            // A group conversation always gets a null face URL here, whereas the SDK shows the
            // group's avatar for it.
            v.faceUrl = null;
        }
        return v;
    }

    // Fires onNewConversation / onConversationChanged and, if the total moved, the unread total.
    private void changed(String user, V2TIMConversation c, final boolean isNew, long before) {
        if (!user.equals(V2TIMManager.loginUser())) {
            return;
        }
        final List<V2TIMConversation> list = new ArrayList<>();
        list.add(view(user, c));
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
                if (isNew) {
                    l.onNewConversation(list);
                } else {
                    l.onConversationChanged(list);
                }
            }
        });
        totalEvent(user, before);
    }

    private void totalEvent(String user, long before) {
        final long now = total(user);
        if (now == before || !user.equals(V2TIMManager.loginUser())) {
            return;
        }
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
                l.onTotalUnreadMessageCountChanged(now);
            }
        });
    }
}
