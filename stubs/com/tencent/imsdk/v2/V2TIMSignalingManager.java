/* Stand-in for the Tencent IM SDK's V2TIMSignalingManager: in-process invitations carried by signaling messages. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class V2TIMSignalingManager {
    // Client state.
    private final List<V2TIMSignalingListener> listeners = new ArrayList<>();
    // Server state: invitations by inviteID.
    private final Map<String, Invite> invites = new HashMap<>();

    private static class Invite {
        V2TIMSignalingInfo info;
        final List<String> pending = new ArrayList<>(); // invitees who have not answered; empty = over
        boolean onlineUserOnly;
    }

    V2TIMSignalingManager() {
    }

    void reset() {
        listeners.clear();
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    /**
     * The offlinePushInfo argument is ignored in this stub, so the invitation message carries no
     * push title, description or ext, whereas the Tencent IM SDK uses it for the offline push sent
     * with the invitation.
     */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                         int timeout, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return null;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "invite " + invitee);
        if (invitee == null || invitee.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "invitee is required");
            return null;
        }
        List<String> list = new ArrayList<>();
        list.add(invitee);
        return start(me, null, list, data, onlineUserOnly, timeout, callback);
    }

    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly,
                                int timeout, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return null;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "inviteInGroup " + groupID + " " + inviteeList);
        if (groupID == null || groupID.isEmpty() || inviteeList == null || inviteeList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "groupID and inviteeList are required");
            return null;
        }
        return start(me, groupID, inviteeList, data, onlineUserOnly, timeout, callback);
    }

    private String start(String me, String groupID, List<String> invitees, String data, boolean onlineUserOnly,
                         int timeout, V2TIMCallback callback) {
        final Invite inv = new Invite();
        inv.info = new V2TIMSignalingInfo();
        inv.info.setInviteID(UUID.randomUUID().toString());
        inv.info.setInviter(me);
        inv.info.setInviteeList(invitees);
        inv.info.setGroupID(groupID);
        inv.info.setData(data);
        inv.info.setTimeout(timeout);
        inv.info.setActionType(V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_INVITE);
        inv.onlineUserOnly = onlineUserOnly;
        String receiver = groupID == null ? invitees.get(0) : null;
        if (!send(me, inv, inv.info.copy(), receiver, callback)) {
            return null;
        }
        inv.pending.addAll(new LinkedHashSet<>(invitees));
        final String id = inv.info.getInviteID();
        invites.put(id, inv);
        final String inviter = me;
        final List<String> list = new ArrayList<>(inv.info.getInviteeList());
        if (list.contains(V2TIMManager.loginUser())) {
            for (final V2TIMSignalingListener l : new ArrayList<>(listeners)) {
                V2TIMManager.post(() -> l.onReceiveNewInvitation(id, inviter, groupID, list, data));
            }
        }
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> timeout(inv), timeout * 1000L);
        }
        return id;
    }

    // Posts success after sending the signaling message of an action; false after posting the error.
    private boolean send(String me, Invite inv, V2TIMSignalingInfo info, String receiver, V2TIMCallback callback) {
        V2TIMMessageManager mm = V2TIMManager.getMessageManager();
        String data = info.getData();
        V2TIMMessage m = mm.createCustomMessage(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        m.signaling = info;
        if (mm.prepare(me, m, receiver, info.getGroupID(), V2TIMMessage.V2TIM_PRIORITY_DEFAULT, callback) == null) {
            return false;
        }
        V2TIMManager.succ(callback);
        mm.publish(m, inv.onlineUserOnly);
        return true;
    }

    // No message is sent for a timeout; the inviter and the timed-out invitees hear of it.
    private void timeout(Invite inv) {
        if (inv.pending.isEmpty()) {
            return;
        }
        final List<String> late = new ArrayList<>(inv.pending);
        inv.pending.clear();
        String login = V2TIMManager.loginUser();
        if (login != null && (login.equals(inv.info.getInviter()) || late.contains(login))) {
            final String id = inv.info.getInviteID();
            for (final V2TIMSignalingListener l : new ArrayList<>(listeners)) {
                V2TIMManager.post(() -> l.onInvitationTimeout(id, late));
            }
        }
    }

    // The open invitation, or null after posting the error.
    private Invite open(String inviteID, V2TIMCallback callback) {
        Invite inv = inviteID == null ? null : invites.get(inviteID);
        if (inv == null || inv.pending.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_FOUND, "no open invitation " + inviteID);
            return null;
        }
        return inv;
    }

    public void cancel(String inviteID, final String data, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "cancel " + inviteID);
        Invite inv = open(inviteID, callback);
        if (inv == null) {
            return;
        }
        if (!me.equals(inv.info.getInviter())) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "only the inviter can cancel");
            return;
        }
        V2TIMSignalingInfo info = inv.info.copy();
        info.setActionType(V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_CANCEL_INVITE);
        info.setData(data);
        String receiver = info.getGroupID() == null ? info.getInviteeList().get(0) : null;
        if (!send(me, inv, info, receiver, callback)) {
            return;
        }
        inv.pending.clear();
        final String id = inviteID;
        final String inviter = me;
        if (concerns(inv, V2TIMManager.loginUser())) {
            for (final V2TIMSignalingListener l : new ArrayList<>(listeners)) {
                V2TIMManager.post(() -> l.onInvitationCancelled(id, inviter, data));
            }
        }
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, true, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, false, callback);
    }

    private void answer(final String inviteID, final String data, final boolean accept, V2TIMCallback callback) {
        final String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, (accept ? "accept " : "reject ") + inviteID);
        Invite inv = open(inviteID, callback);
        if (inv == null) {
            return;
        }
        if (!inv.pending.contains(me)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_DENIED, "not an invitee who has yet to answer");
            return;
        }
        V2TIMSignalingInfo info = inv.info.copy();
        info.setActionType(accept ? V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_ACCEPT_INVITE
                : V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_REJECT_INVITE);
        info.setData(data);
        List<String> who = new ArrayList<>();
        who.add(me);
        info.setInviteeList(who);
        String receiver = info.getGroupID() == null ? info.getInviter() : null;
        if (!send(me, inv, info, receiver, callback)) {
            return;
        }
        inv.pending.remove(me);
        if (concerns(inv, V2TIMManager.loginUser())) {
            for (final V2TIMSignalingListener l : new ArrayList<>(listeners)) {
                if (accept) {
                    V2TIMManager.post(() -> l.onInviteeAccepted(inviteID, me, data));
                } else {
                    V2TIMManager.post(() -> l.onInviteeRejected(inviteID, me, data));
                }
            }
        }
    }

    private static boolean concerns(Invite inv, String user) {
        return user != null && (user.equals(inv.info.getInviter()) || inv.info.getInviteeList().contains(user));
    }

    // Adopts an invitation known from elsewhere (no message, no events, no timer); a known inviteID is left as it is.
    public void addInvitedSignaling(V2TIMSignalingInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "addInvitedSignaling " + (info == null ? null : info.getInviteID()));
        if (info == null || info.getInviteID() == null || info.getInviteID().isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "inviteID is required");
            return;
        }
        if (!invites.containsKey(info.getInviteID())) {
            Invite inv = new Invite();
            inv.info = info.copy();
            inv.pending.addAll(new LinkedHashSet<>(inv.info.getInviteeList()));
            invites.put(info.getInviteID(), inv);
        }
        V2TIMManager.succ(callback);
    }

    // The signaling info a signaling message carries, or null for any other message.
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "getSignalingInfo");
        return msg == null || msg.signaling == null ? null : msg.signaling.copy();
    }
}
