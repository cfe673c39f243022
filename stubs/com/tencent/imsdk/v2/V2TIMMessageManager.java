/* Stand-in for the Tencent IM SDK's V2TIMMessageManager: the in-process message service (see README). */
package com.tencent.imsdk.v2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class V2TIMMessageManager {
    // Client state.
    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    // Server state: every stored message in storage order, by ID, and receive options per user.
    private final List<V2TIMMessage> stored = new ArrayList<>();
    private final Map<String, V2TIMMessage> byId = new HashMap<>();
    private final Map<String, Map<String, Integer>> receiveOpts = new HashMap<>(); // user -> "c2c_x"/"group_x" -> opt
    private long lastSeq;

    V2TIMMessageManager() {
    }

    void reset() {
        listeners.clear();
    }

    // ---- hooks ----

    // The messages of user's conversation still visible to them, oldest first.
    List<V2TIMMessage> messagesOf(String user, String conversationID) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (V2TIMMessage m : stored) {
            if (conversationID != null && conversationID.equals(m.conversationIDFor(user))) {
                list.add(m);
            }
        }
        return list;
    }

    // Checks a send and fills in the message; null after posting the error to cb.
    String prepare(String me, V2TIMMessage msg, String receiver, String groupID, int priority, Object cb) {
        if (msg == null || msg.elem == null) {
            V2TIMManager.fail(cb, V2TIMManager.ERR_PARAM, "message is null");
            return null;
        }
        if (msg.seq != 0) {
            V2TIMManager.fail(cb, V2TIMManager.ERR_PARAM, "message was already sent");
            return null;
        }
        boolean group = groupID != null && !groupID.isEmpty();
        if (!group && (receiver == null || receiver.isEmpty())) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.fail(cb, V2TIMManager.ERR_PARAM, "receiver or groupID is required");
            return null;
        }
        msg.audience.clear();
        if (group) {
            List<String> members = V2TIMManager.getGroupManager().memberIDs(groupID);
            if (members == null) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMManager.fail(cb, V2TIMManager.ERR_NOT_FOUND, "no group " + groupID);
                return null;
            }
            if (!members.contains(me)) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMManager.fail(cb, V2TIMManager.ERR_DENIED, "not a member of " + groupID);
                return null;
            }
            msg.audience.addAll(members);
            msg.groupID = groupID;
            msg.userID = null;
        } else {
            msg.audience.add(me);
            msg.audience.add(receiver);
            msg.userID = receiver;
            msg.groupID = null;
        }
        fill(msg, me);
        msg.priority = priority;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        return msg.msgID;
    }

    // Stores the message (unless online-only) and delivers the new-message events.
    void publish(final V2TIMMessage m, boolean onlineUserOnly) {
        if (!onlineUserOnly) {
            store(m);
        }
        final String login = V2TIMManager.loginUser();
        if (login == null) {
            return;
        }
        boolean concerned = m.groupID != null ? m.audience.contains(login) : login.equals(m.userID);
        String key = m.groupID != null ? "group_" + m.groupID : "c2c_" + m.sender;
        if (!concerned || opt(login, key) == V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE) {
            return;
        }
        for (final V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            V2TIMManager.post(() -> l.onRecvNewMessage(m));
        }
        if (m.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && m.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return;
        }
        final String text = m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? m.getTextElem().getText() : null;
        final byte[] data = m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ? m.getCustomElem().getData() : null;
        final V2TIMUserInfo user = userInfo(m.sender);
        final V2TIMGroupMemberInfo member = m.groupID != null
                ? V2TIMManager.getGroupManager().memberInfo(m.groupID, m.sender) : null;
        for (final V2TIMSimpleMsgListener l : new ArrayList<>(V2TIMManager.getInstance().simpleMsgListeners)) {
            V2TIMManager.post(() -> {
                if (m.groupID == null && text != null) {
                    l.onRecvC2CTextMessage(m.msgID, user, text);
                } else if (m.groupID == null) {
                    l.onRecvC2CCustomMessage(m.msgID, user, data);
                } else if (text != null) {
                    l.onRecvGroupTextMessage(m.msgID, m.groupID, member, text);
                } else {
                    l.onRecvGroupCustomMessage(m.msgID, m.groupID, member, data);
                }
            });
        }
    }

    private void store(V2TIMMessage m) {
        m.seq = ++lastSeq;
        stored.add(m);
        byId.put(m.msgID, m);
        V2TIMManager.getConversationManager().messageAdded(m);
    }

    private void fill(V2TIMMessage m, String sender) {
        m.sender = sender;
        V2TIMUserFullInfo p = V2TIMManager.profile(sender);
        m.nickName = p == null ? null : p.getNickName();
        m.faceUrl = p == null ? null : p.getFaceUrl();
        m.timestamp = V2TIMManager.getInstance().getServerTime();
        m.msgID = UUID.randomUUID().toString();
    }

    private static V2TIMUserInfo userInfo(String userID) {
        V2TIMUserFullInfo p = V2TIMManager.profile(userID);
        if (p == null) {
            p = new V2TIMUserFullInfo();
            p.setUserID(userID);
        }
        return p;
    }

    private int opt(String user, String key) {
        Map<String, Integer> mine = receiveOpts.get(user);
        Integer o = mine == null ? null : mine.get(key);
        return o == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : o;
    }

    private void setOpt(String user, String key, int opt) {
        Map<String, Integer> mine = receiveOpts.get(user);
        if (mine == null) {
            mine = new HashMap<>();
            receiveOpts.put(user, mine);
        }
        mine.put(key, opt);
    }

    // The stored message with msg's ID that user can see, or null.
    private V2TIMMessage visible(String user, V2TIMMessage msg) {
        V2TIMMessage m = msg == null || msg.msgID == null ? null : byId.get(msg.msgID);
        return m != null && m.conversationIDFor(user) != null ? m : null;
    }

    private static long size(String path) {
        return path == null ? 0 : new File(path).length();
    }

    private static String newUUID() {
        return UUID.randomUUID().toString();
    }

    // ---- listeners ----

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    // ---- creating messages ----

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem e = new V2TIMTextElem();
        e.setText(text);
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, e);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage m = createTextMessage(text);
        if (atUserList != null) {
            m.groupAtUserList = new ArrayList<>(atUserList);
        }
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem e = new V2TIMCustomElem();
        e.setData(data);
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, e);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = createCustomMessage(data);
        m.getCustomElem().setDescription(description);
        m.getCustomElem().setExtension(extension);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE,
                new V2TIMImageElem(imagePath, newUUID(), size(imagePath)));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND,
                new V2TIMSoundElem(soundPath, newUUID(), size(soundPath), duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, type, duration,
                newUUID(), size(videoFilePath), snapshotPath, newUUID(), size(snapshotPath)));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE,
                new V2TIMFileElem(filePath, fileName, newUUID(), size(filePath)));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMLocationElem e = new V2TIMLocationElem();
        e.setDesc(desc);
        e.setLongitude(longitude);
        e.setLatitude(latitude);
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, e);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMFaceElem e = new V2TIMFaceElem();
        e.setIndex(index);
        e.setData(data);
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, e);
    }

    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList,
                                           String compatibleText) {
        if (messageList == null) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER,
                new V2TIMMergerElem(messageList, title, abstractList, compatibleText));
    }

    // A new unsent message with copies of the elements (appended ones included).
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        if (message == null || message.elem == null) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(message.elemType, message.elem.copy());
        for (V2TIMElem e : message.extraElems) {
            m.elem.appendElem(e.copy());
        }
        return m;
    }

    // ---- sending ----

    // offlinePushInfo is accepted and ignored: nothing is pushed in-process.
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return null;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "sendMessage to " + (groupID != null && !groupID.isEmpty() ? groupID : receiver));
        String id = prepare(me, message, receiver, groupID, priority, callback);
        if (id == null) {
            return null;
        }
        // In this stub the callback gets a single progress report of 100 and then success right
        // after the local checks, unlike the SDK, where success waits for the server and media
        // uploads report their progress as they go.
        if (callback != null) {
            V2TIMManager.post(() -> {
                callback.onProgress(100);
                callback.onSuccess(message);
            });
        }
        publish(message, onlineUserOnly);
        return id;
    }

    // ---- history ----

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(callback, userID, null, count, lastMsg, true, 0, 0);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(callback, null, groupID, count, lastMsg, true, 0, 0);
    }

    // Cloud and local are the same here. Older: newest first; newer: oldest first (nearest the anchor first).
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (option == null) {
            if (V2TIMManager.user(callback) != null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "option is null");
            }
            return;
        }
        int t = option.getGetType();
        boolean older = t == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                || t == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        history(callback, option.getUserID(), option.getGroupID(), option.getCount(), option.getLastMsg(), older,
                option.getGetTimeBegin(), option.getGetTimePeriod());
    }

    // Time range: older = [begin - period, begin], newer = [begin, begin + period]; begin 0 = no bound, period 0 = unbounded.
    private void history(V2TIMValueCallback<List<V2TIMMessage>> callback, String userID, String groupID, int count,
                         V2TIMMessage lastMsg, boolean older, long begin, long period) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        boolean group = groupID != null && !groupID.isEmpty();
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getHistoryMessageList " + (group ? groupID : userID));
        if (!group && (userID == null || userID.isEmpty())) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "userID or groupID is required");
            return;
        }
        long anchor = 0;
        if (lastMsg != null) {
            V2TIMMessage a = lastMsg.msgID == null ? null : byId.get(lastMsg.msgID);
            if (a == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "lastMsg is not a stored message");
                return;
            }
            anchor = a.seq;
        }
        long lo = Long.MIN_VALUE;
        long hi = Long.MAX_VALUE;
        if (begin > 0) {
            if (older) {
                hi = begin;
                lo = period > 0 ? begin - period : lo;
            } else {
                lo = begin;
                hi = period > 0 ? begin + period : hi;
            }
        }
        List<V2TIMMessage> all = messagesOf(me, group ? "group_" + groupID : "c2c_" + userID);
        if (older) {
            Collections.reverse(all);
        }
        List<V2TIMMessage> out = new ArrayList<>();
        for (V2TIMMessage m : all) {
            if (out.size() >= count) {
                break;
            }
            boolean side = anchor == 0 || (older ? m.seq < anchor : m.seq > anchor);
            if (side && m.timestamp >= lo && m.timestamp <= hi) {
                out.add(m);
            }
        }
        V2TIMManager.succ(callback, out);
    }

    // ---- revoke, read, delete, clear ----

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "revokeMessage " + (msg == null ? null : msg.msgID));
        final V2TIMMessage m = visible(me, msg);
        if (m == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no such message");
            return;
        }
        // Revoking has no time limit in this stub, unlike the SDK, where the service rejects
        // revoking a message once a configured time since sending has passed.
        if (!me.equals(m.sender)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "only the sender can revoke");
            return;
        }
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        V2TIMManager.succ(callback);
        String login = V2TIMManager.loginUser();
        if (m.conversationIDFor(login) != null) {
            for (final V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
                V2TIMManager.post(() -> l.onRecvMessageRevoked(m.msgID));
            }
        }
        for (String u : new ArrayList<>(m.audience)) {
            String conv = m.conversationIDFor(u);
            if (conv != null) {
                V2TIMManager.getConversationManager().conversationChanged(u, conv);
            }
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(callback, "c2c_", userID);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(callback, "group_", groupID);
    }

    // A C2C read receipt goes to the peer; here only a logged-in peer hears it (reading one's own chat with oneself).
    private void markRead(V2TIMCallback callback, String prefix, String id) {
        final String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "markMessageAsRead " + prefix + id);
        if (id == null || id.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "ID is required");
            return;
        }
        String conv = prefix + id;
        for (V2TIMMessage m : messagesOf(me, conv)) {
            m.readBy.add(me);
        }
        V2TIMManager.succ(callback);
        V2TIMManager.getConversationManager().markRead(me, conv);
        V2TIMManager.getConversationManager().conversationChanged(me, conv);
        if (prefix.equals("c2c_") && id.equals(V2TIMManager.loginUser())) {
            final List<V2TIMMessageReceipt> receipts = new ArrayList<>();
            receipts.add(new V2TIMMessageReceipt(me, V2TIMManager.getInstance().getServerTime()));
            for (final V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
                V2TIMManager.post(() -> l.onRecvC2CReadReceipt(receipts));
            }
        }
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(msg);
        deleteMessages(list, callback);
    }

    // Hides the messages for the logged-in user; all must be visible to them, or nothing changes.
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "deleteMessages " + (messages == null ? 0 : messages.size()));
        if (messages == null || messages.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "no messages");
            return;
        }
        List<V2TIMMessage> found = new ArrayList<>();
        for (V2TIMMessage msg : messages) {
            V2TIMMessage m = visible(me, msg);
            if (m == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no such message");
                return;
            }
            found.add(m);
        }
        Set<String> convs = new LinkedHashSet<>();
        for (V2TIMMessage m : found) {
            convs.add(m.conversationIDFor(me));
            m.hiddenFor.add(me);
        }
        V2TIMManager.succ(callback);
        for (String conv : convs) {
            V2TIMManager.getConversationManager().conversationChanged(me, conv);
        }
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear(callback, "c2c_", userID);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear(callback, "group_", groupID);
    }

    private void clear(V2TIMCallback callback, String prefix, String id) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "clearHistoryMessage " + prefix + id);
        if (id == null || id.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "ID is required");
            return;
        }
        String conv = prefix + id;
        for (V2TIMMessage m : messagesOf(me, conv)) {
            m.hiddenFor.add(me);
        }
        V2TIMManager.succ(callback);
        V2TIMManager.getConversationManager().conversationChanged(me, conv);
    }

    // ---- local inserts ----

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, userID, null, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, null, groupID, sender, callback);
    }

    // Stored in the logged-in user's view only; nothing is sent and only conversations hear of it.
    private String insert(V2TIMMessage msg, String userID, String groupID, String sender,
                          V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return null;
        }
        boolean group = groupID != null;
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "insertMessageToLocalStorage " + (group ? groupID : userID));
        String id = group ? groupID : userID;
        if (msg == null || msg.elem == null || id == null || id.isEmpty() || sender == null || sender.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "message, ID and sender are required");
            return null;
        }
        if (msg.seq != 0) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "message was already stored");
            return null;
        }
        fill(msg, sender);
        if (group) {
            msg.groupID = groupID;
            msg.userID = null;
            msg.localConvID = "group_" + groupID;
        } else {
            // The receiver as stored: the peer when I am the sender, else me.
            msg.userID = sender.equals(me) ? userID : me;
            msg.groupID = null;
            msg.localConvID = "c2c_" + userID;
        }
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        msg.audience.clear();
        msg.audience.add(me);
        msg.localOwner = me;
        V2TIMManager.succ(callback, msg);
        store(msg);
        return msg.msgID;
    }

    // ---- lookup and search ----

    // The found messages in the order asked; unknown or hidden IDs are left out.
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "findMessages " + messageIDList);
        if (messageIDList == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "messageIDList is null");
            return;
        }
        List<V2TIMMessage> out = new ArrayList<>();
        for (String id : messageIDList) {
            V2TIMMessage m = id == null ? null : byId.get(id);
            if (m != null && m.conversationIDFor(me) != null) {
                out.add(m);
            }
        }
        V2TIMManager.succ(callback, out);
    }

    // Matches newest first; empty filters match all. Keywords are plain case-sensitive substrings of the
    // message's text, custom data/description/extension, file name, location description and merger texts.
    // Time window: [position - period, position], position 0 = now, period 0 = unbounded. Pages are 0-based,
    // pageSize 0 = one page; totalCount counts every match, items group the page by conversation.
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "searchLocalMessages");
        if (param == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "param is null");
            return;
        }
        long end = param.getSearchTimePosition() > 0 ? param.getSearchTimePosition()
                : V2TIMManager.getInstance().getServerTime();
        long start = param.getSearchTimePeriod() > 0 ? end - param.getSearchTimePeriod() : Long.MIN_VALUE;
        List<V2TIMMessage> matches = new ArrayList<>();
        Map<String, Integer> perConv = new HashMap<>();
        for (int i = stored.size() - 1; i >= 0; i--) {
            V2TIMMessage m = stored.get(i);
            String conv = m.conversationIDFor(me);
            if (conv == null || m.timestamp < start || m.timestamp > end) {
                continue;
            }
            String wanted = param.getConversationID();
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(conv)) {
                continue;
            }
            List<String> senders = param.getSenderUserIDList();
            if (senders != null && !senders.isEmpty() && !senders.contains(m.sender)) {
                continue;
            }
            List<Integer> types = param.getMessageTypeList();
            if (types != null && !types.isEmpty() && !types.contains(m.elemType)) {
                continue;
            }
            if (!keywordsMatch(m, param.getKeywordList(),
                    param.getKeywordListMatchType() == V2TIMMessageSearchParam.V2TIM_KEYWORD_LIST_MATCH_TYPE_AND)) {
                continue;
            }
            matches.add(m);
            Integer n = perConv.get(conv);
            perConv.put(conv, n == null ? 1 : n + 1);
        }
        int size = param.getPageSize();
        int from = size > 0 ? Math.min(matches.size(), Math.max(0, param.getPageIndex()) * size) : 0;
        int to = size > 0 ? Math.min(matches.size(), from + size) : matches.size();
        Map<String, List<V2TIMMessage>> page = new LinkedHashMap<>();
        for (V2TIMMessage m : matches.subList(from, to)) {
            String conv = m.conversationIDFor(me);
            if (!page.containsKey(conv)) {
                page.put(conv, new ArrayList<V2TIMMessage>());
            }
            page.get(conv).add(m);
        }
        List<V2TIMMessageSearchResultItem> items = new ArrayList<>();
        for (Map.Entry<String, List<V2TIMMessage>> e : page.entrySet()) {
            items.add(new V2TIMMessageSearchResultItem(e.getKey(), perConv.get(e.getKey()), e.getValue()));
        }
        V2TIMManager.succ(callback, new V2TIMMessageSearchResult(matches.size(), items));
    }

    private static boolean keywordsMatch(V2TIMMessage m, List<String> keywords, boolean all) {
        if (keywords == null || keywords.isEmpty()) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        List<V2TIMElem> elems = new ArrayList<>();
        elems.add(m.elem);
        elems.addAll(m.extraElems);
        for (V2TIMElem e : elems) {
            if (e instanceof V2TIMTextElem) {
                add(sb, ((V2TIMTextElem) e).getText());
            } else if (e instanceof V2TIMCustomElem) {
                V2TIMCustomElem c = (V2TIMCustomElem) e;
                add(sb, c.getData());
                add(sb, c.getDescription());
                add(sb, c.getExtension());
            } else if (e instanceof V2TIMFileElem) {
                add(sb, ((V2TIMFileElem) e).getFileName());
            } else if (e instanceof V2TIMLocationElem) {
                add(sb, ((V2TIMLocationElem) e).getDesc());
            } else if (e instanceof V2TIMMergerElem) {
                V2TIMMergerElem g = (V2TIMMergerElem) e;
                add(sb, g.getTitle());
                add(sb, g.getCompatibleText());
                for (String s : g.getAbstractList()) {
                    add(sb, s);
                }
            }
        }
        String hay = sb.toString();
        for (String k : keywords) {
            boolean hit = k != null && hay.contains(k);
            if (all && !hit) {
                return false;
            }
            if (!all && hit) {
                return true;
            }
        }
        return all;
    }

    private static void add(StringBuilder sb, Object part) {
        if (part instanceof byte[]) {
            part = new String((byte[]) part, StandardCharsets.UTF_8);
        }
        if (part != null) {
            sb.append(part).append('\n');
        }
    }

    // ---- receive options ----

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setC2CReceiveMessageOpt " + userIDList + " " + opt);
        if (userIDList == null || opt < V2TIMMessage.V2TIM_RECEIVE_MESSAGE
                || opt > V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "bad userIDList or opt");
            return;
        }
        for (String u : userIDList) {
            setOpt(me, "c2c_" + u, opt);
        }
        V2TIMManager.succ(callback);
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getC2CReceiveMessageOpt " + userIDList);
        if (userIDList == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "userIDList is null");
            return;
        }
        List<V2TIMReceiveMessageOptInfo> out = new ArrayList<>();
        for (String u : userIDList) {
            out.add(new V2TIMReceiveMessageOptInfo(u, opt(me, "c2c_" + u)));
        }
        V2TIMManager.succ(callback, out);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setGroupReceiveMessageOpt " + groupID + " " + opt);
        if (opt < V2TIMMessage.V2TIM_RECEIVE_MESSAGE || opt > V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "bad opt");
            return;
        }
        if (groupID == null || V2TIMManager.getGroupManager().memberIDs(groupID) == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no group " + groupID);
            return;
        }
        setOpt(me, "group_" + groupID, opt);
        V2TIMManager.succ(callback);
    }
}
