/*
 * Covers creating every message kind, composing a message from separate elems, sending with a send
 * listener, and receiving through the advanced message listener, including automatic media
 * downloads, receipts and revokes. It also covers per-user and per-group receive options. A create
 * call answers a messageKey, sendMessage turns that key into a stored message with a msgId, and
 * find reads it back. Messages sent to oneself exercise the receiving side. Listener Replies keep
 * collecting events, so tests filter them with events or take last; the static helpers f, file,
 * read and DOWNLOAD are shared with the other test classes.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9–13: creating, composing and sending messages, new-message events, receive options. */
public class MessageTest extends ModuleHarness {
    /**
     * Downloads asserted in these tests are read from here, some from its large or snapshot
     * subfolders.
     */
    static final String DOWNLOAD = System.getProperty("java.io.tmpdir") + "/ryim-doc/tencentIM/download/";

    @Test
    public void createMessagesOfEveryKind() throws IOException {
        String b = id("bob");
        login(id("alice"));
        // Each row holds the create method, its JSON, the space-separated fields to read from the
        // created message, and their expected values as f joins them.
        String[][] cases = {{"createTextMessage", "{text:'hey'}", "text", "hey"},
            {"createTextAtMessage", "{text:'hi', userIdList:['u1','atAll']}", "groupAtUserList", "[u1, __kImSDK_MesssageAtALL__]"},
            {"createCustomMessage", "{customMsg:'data', description:'desc', extension:'ext'}", "data description extension", "data desc ext"},
            {"createCustomMessage", "{customMsg:'data', description:'desc'}", "data description extension", "data desc null"},
            {"createSoundMessage", "{path:'" + file("snd", "123") + "', duration:7}", "duration dataSize", "7 3"},
            {"createVideoMessage", "{videoFilePath:'" + file("vid", "1234") + "', type:'mp4', duration:12.9, snapshotPath:'" + file("snap", "12")
                + "'}", "videoType duration videoSize snapshotSize", "mp4 12 4 2"},
            {"createFileMessage", "{filePath:'" + file("doc", "abcdef") + "', fileName:'a.txt'}", "fileName fileSize", "a.txt 6"},
            {"createLocationMessage", "{desc:'home', longitude:1.5, latitude:2.5}", "desc longitude latitude", "home 1.5 2.5"},
            {"createFaceMessage", "{index:4, dataMsg:'smile'}", "index data", "4 smile"}};
        // Examples: without extension the custom message reads data desc null, since f prints an
        // absent key as null; duration 12.9 reads back 12; sizes are byte counts, such as 3 for
        // 123.
        for (String[] c : cases) {
            assertEquals(c[0], c[3], f(created(c[0], c[1]), c[2].split(" ")));
        }
        // One image file yields three imageList entries, and the first is sized 5 bytes, from
        // 12345.
        JSONArray images = created("createImageMessage", "{img:'" + file("img", "12345") + "'}").getJSONArray("imageList");
        assertEquals("3 5", images.size() + " " + images.getJSONObject(0).getIntValue("size"));
        // merger and forward take sent messages
        String m1 = sendText(b, "one"), m2 = sendText(b, "two");
        assertEquals("10 chat [a1, a2] old", f(created("createMergerMessage", "{msgIdList:['" + m1 + "','" + m2 + "'], title:'chat',"
                + " abstractList:['a1','a2'], compatibleText:'old'}"), "elemType", "title", "abstractList", "compatibleText"));
        // Forwarding makes a new message from m2: sending its key gives a msgId other than m2,
        // whose text is still two.
        String fid = send(created("createForwardMessage", "{msgId:'" + m2 + "'}").getString("key"), b, null);
        assertFalse(m2.equals(fid));
        assertEquals("two", f(find(fid), "text"));
    }

    @Test
    public void composeMessageFromElems() {
        login(id("alice"));
        licensed();
        String key = key("head");
        String[] elems = {call("createTextElem", "{text:'more'}").first().getString("elemKey"),
            call("createCustomElem", "{customMsg:'c1', description:'d1', extension:'e1'}").first().getString("elemKey"),
            call("createLocationElem", "{desc:'here', longitude:3, latitude:4}").first().getString("elemKey"),
            call("createFaceElem", "{index:2, dataMsg:'grin'}").first().getString("elemKey")};
        // A custom elem without extension is still created, but it is never appended, so elemList
        // ends up with four elems.
        assertTrue(call("createCustomElem", "{customMsg:'c2', description:'d2'}").first().getBooleanValue("status"));
        for (String e : elems) {
            assertTrue(call("appendElem", "{messageKey:'" + key + "', elemKey:'" + e + "'}").first().getBooleanValue("status"));
        }
        assertTrue(call("setMessage", "{messageKey:'" + key + "', localCustomData:'lcd', localCustomInt:9, cloudCustomData:'ccd',"
                + " isExcludedFromUnreadCount:true}").first().getBooleanValue("status"));
        JSONObject m = find(send(key, id("bob"), null));
        assertEquals("head lcd 9 ccd true", f(m, "text", "localCustomData", "localCustomInt", "cloudCustomData", "isExcludedFromUnreadCount"));
        JSONArray list = m.getJSONArray("elemList");
        // Text stays head while elemList holds the appended elems: text as type 1, custom as 2,
        // location as 7 with longitude 3 read back as 3.0, and face as 8.
        assertEquals("4 1 more 2 c1 d1 e1 7 here 3.0 8 2 grin", list.size() + " " + f(list.getJSONObject(0), "elemType", "text") + " "
                + f(list.getJSONObject(1), "elemType", "data", "description", "extension") + " "
                + f(list.getJSONObject(2), "elemType", "desc", "longitude") + " " + f(list.getJSONObject(3), "elemType", "index", "data"));
    }

    @Test
    public void sendMessagesToTheListener() {
        String b = id("bob");
        login(id("alice"));
        // The first entry is the set confirmation; each send then adds an onProgress, giving 2
        // here, and an onSuccess carrying the messageKey and the sent message, whose userId is
        // bob.
        Reply l = call("setSendMessageListener", null);
        String k1 = key("first"), k2 = key("second"), id1 = send(k1, b, null), id2 = send(k2, b, null);
        JSONObject ok1 = l.events("onSuccess").get(0), ok2 = l.events("onSuccess").get(1);
        assertEquals("true 2 " + k1 + " " + id1 + " first " + k2 + " " + id2 + " second " + b, f(l.first(), "status") + " "
                + l.events("onProgress").size() + " " + f(ok1, "messageKey") + " " + f(ok1.getJSONObject("message"), "msgId", "text") + " "
                + f(ok2, "messageKey") + " " + f(ok2.getJSONObject("message"), "msgId", "text", "userId"));
        assertTrue(call("removeSendMessageListener", null).first().getBooleanValue("status"));
        // After removal, a further send adds nothing to the Reply.
        int before = l.all.size();
        sendText(b, "third");
        assertEquals(before, l.all.size());
    }

    @Test
    public void newMessageEventsWithMediaReceiptsAndRevokes() throws IOException {
        String a = id("alice");
        login(a);
        // Only the second Reply is used; messages go to alice herself so that this listener
        // receives them.
        call("setAdvancedMsgListener", null);
        Reply l = call("setAdvancedMsgListener", null);
        assertTrue(l.first().getBooleanValue("status"));
        String textId = sendText(a, "to me");
        String imgId = send(call("createImageMessage", "{img:'" + file("pic", "pixels") + "'}").first().getString("messageKey"), a, null);
        JSONObject text = l.events("onRecvNewMessage").get(0), img = l.last();
        // Two sends give three entries: the text, then the image twice as its download under key 0
        // moves from onProgress to onSuccess, after which the image is on disk under its uuid.
        assertEquals(3, l.events("onRecvNewMessage").size());
        assertEquals("1 " + textId + " to me", text.getIntValue("elemType") + " " + f(text.getJSONObject("message"), "msgId", "text"));
        assertEquals("3 " + imgId + " onSuccess", img.getIntValue("elemType") + " " + f(img.getJSONObject("message"), "msgId") + " "
                + f(img.getJSONObject("download").getJSONObject("0"), "eventType"));
        assertEquals("pixels", read(DOWNLOAD + img.getJSONObject("message").getJSONArray("imageList").getJSONObject(0).getString("uuid")));
        // a snapshot already on disk still lets the video come down
        JSONObject video = created("createVideoMessage", "{videoFilePath:'" + file("vid", "film") + "', type:'mp4', duration:1, snapshotPath:'"
                + file("snap", "still") + "'}");
        // mkdirs comes first because createNewFile fails when the folder is missing, and the
        // assert also requires the snapshot file to be new.
        new File(DOWNLOAD + "snapshot").mkdirs();
        assertTrue(new File(DOWNLOAD + "snapshot/" + video.getString("snapshotUuid")).createNewFile());
        send(video.getString("key"), a, null);
        assertEquals("onSuccess film", f(l.last().getJSONObject("download").getJSONObject("video"), "eventType") + " " + read(DOWNLOAD + video.getString("videoUuid")));
        // Marking alice's own conversation read gives a receipt naming alice, and revoking textId
        // gives onRecvMessageRevoked with that msgId.
        call("markC2CMessageAsRead", "{userId:'" + a + "'}");
        assertEquals(a, l.last().getJSONArray("receiptList").getJSONObject(0).getString("userId"));
        call("revokeMessage", "{msgId:'" + textId + "'}");
        assertEquals("onRecvMessageRevoked " + textId, f(l.last(), "eventType", "msgId"));
        assertTrue(call("removeAdvancedMsgListener", null).first().getBooleanValue("status"));
        int before = l.all.size();
        sendText(a, "unheard");
        assertEquals(before, l.all.size());
    }

    @Test
    public void receiveOptionsSilenceUsersAndGroups() {
        String a = id("alice"), b = id("bob"), c = id("carol"), g = id("grp");
        login(a);
        // The get call answers in request order, reading alice 1, bob 1 and carol 2 with the real
        // ids.
        assertTrue(call("setC2CReceiveMessageOpt", "{userIdList:['" + a + "','" + b + "'], opt:1}").first().getBooleanValue("status"));
        call("setC2CReceiveMessageOpt", "{userIdList:['" + c + "'], opt:2}");
        JSONArray infos = call("getC2CReceiveMessageOpt", "{userIdList:['" + a + "','" + b + "','" + c + "']}").first().getJSONArray("infoList");
        assertEquals("[" + a + " 1, " + b + " 1, " + c + " 2]", infos.stream().map(i -> f((JSONObject) i, "userId", "c2cReceiveMessageOpt"))
                .collect(Collectors.toList()).toString());
        call("createGroup", "{groupType:'Work', groupName:'g', groupId:'" + g + "'}");
        assertTrue(call("setGroupReceiveMessageOpt", "{groupId:'" + g + "', opt:1}").first().getBooleanValue("status"));
        Reply l = call("setAdvancedMsgListener", null);
        sendText(a, "muted self");
        send(key("muted group"), null, g);
        // With alice's own opt 1 and group opt 1, neither the self message nor the group message
        // raises onRecvNewMessage; setting the group back to 0 lets the next message through as
        // the first event.
        assertEquals(0, l.events("onRecvNewMessage").size());
        call("setGroupReceiveMessageOpt", "{groupId:'" + g + "', opt:0}");
        send(key("heard"), null, g);
        assertEquals("heard", f(l.events("onRecvNewMessage").get(0).getJSONObject("message"), "text"));
    }

    // ---- rules and error paths ----

    @Test
    public void addedListenerRemovedByIdHearsNothing() {
        String a = id("alice");
        login(a);
        licensed();
        // addAdvanceMsgListener, spelled as it stands, needs licensed and answers a different
        // listenerId per call.
        Reply one = call("addAdvanceMsgListener", "{}"), two = call("addAdvanceMsgListener", "{}");
        String id1 = one.first().getString("listenerId");
        assertFalse(id1.equals(two.first().getString("listenerId")));
        sendText(a, "both");
        assertTrue(call("removeAdvancedMsgListener", "{listenerId:'" + id1 + "'}").first().getBooleanValue("status"));
        sendText(a, "only two");
        // After id1 is removed, one keeps both as its last text while two also hears only two.
        assertEquals("both", f(one.last().getJSONObject("message"), "text"));
        assertEquals("only two", f(two.last().getJSONObject("message"), "text"));
    }

    @Test
    public void listenerRemovedAtADownloadEventHearsNoMore() throws IOException {
        String a = id("alice");
        login(a);
        // Records each event first, then removes the listener from inside the callback as soon as
        // an event carries a download, calling the module directly.
        Reply l = new Reply() {
            @Override
            public void invokeAndKeepAlive(Object data) {
                super.invokeAndKeepAlive(data);
                if (((JSONObject) data).containsKey("download")) {
                    module.removeAdvancedMsgListener(new JSONObject(), new Reply());
                }
            }
        };
        module.setAdvancedMsgListener(new JSONObject(), l);
        send(call("createImageMessage", "{img:'" + file("pic", "px") + "'}").first().getString("messageKey"), a, null);
        // The last recorded event is the image's onProgress, so nothing reached this Reply after
        // the removal, not even the success.
        assertEquals("onProgress", f(l.last().getJSONObject("download").getJSONObject("0"), "eventType"));
    }

    @Test
    public void missingKeysUnlicensedCallsAndServiceErrors() {
        // After init alone, with no license and no login, calls lacking a required key and the
        // unlicensed createTextElem and addAdvanceMsgListener all answer 110.
        init();
        String[][] calls = {{"createTextMessage", "{}"}, {"createVideoMessage", "{videoFilePath:'x', type:'mp4', duration:1}"},
            {"createMergerMessage", "{msgIdList:[], title:'t'}"}, {"sendMessage", "{messageKey:'k'}"}, {"setGroupReceiveMessageOpt", "{opt:1}"},
            {"createTextElem", "{text:'unlicensed'}"}, {"addAdvanceMsgListener", "{}"}};
        for (String[] c : calls) {
            assertEquals(c[0], 110, call(c[0], c[1]).first().getIntValue("code"));
        }
        // the service's codes: 7002 not logged in (to the call or the send listener), 7004 no group, 7001 not initialised
        assertEquals(7002, call("getC2CReceiveMessageOpt", "{userIdList:['x']}").first().getIntValue("code"));
        Reply l = call("setSendMessageListener", null);
        // Without login, the send failure reaches the send listener as onError with 7002.
        send(key("t"), "x", null);
        assertEquals(7002, l.events("onError").get(0).getIntValue("code"));
        call("login", "{userId:'" + id("alice") + "', userSig:'sig'}");
        send(key("t"), null, id("nogroup"));
        assertEquals(7004, l.last().getIntValue("code"));
        // After destroy, even a call with all its keys answers 7001.
        call("destroy", null);
        assertEquals(7001, call("createForwardMessage", "{msgId:'x'}").first().getIntValue("code"));
    }

    // ---- helpers ----

    static String f(JSONObject o, String... keys) {
        // Joins the values of keys with single spaces; an absent key prints as null, and arrays
        // print through toString, as in [a1, a2].
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() == 0 ? "" : " ").append(o.get(k));
        }
        return sb.toString();
    }

    // the message a create* call answers, with its messageKey under "key"
    private JSONObject created(String method, String json) {
        JSONObject r = call(method, json).first();
        // A failed create stops here, with the method name as the message; fluentPut then adds key
        // to that same message object and returns it.
        assertTrue(method, r.getBooleanValue("status"));
        return r.getJSONObject("message").fluentPut("key", r.getString("messageKey"));
    }

    private String key(String text) {
        return call("createTextMessage", "{text:'" + text + "'}").first().getString("messageKey");
    }

    private String send(String key, String receiver, String groupId) {
        // A non-null groupId wins over receiver, which may then be null; the fragment leaves its
        // quote open for the format below to close.
        String to = groupId == null ? "receiver:'" + receiver : "groupId:'" + groupId;
        return call("sendMessage", "{messageKey:'" + key + "', " + to + "'}").first().getString("msgId");
    }

    private String sendText(String to, String text) {
        return send(key(text), to, null);
    }

    private JSONObject find(String msgId) {
        return call("findMessages", "{msgIdList:['" + msgId + "']}").first().getJSONArray("messageList").getJSONObject(0);
    }

    static String file(String name, String content) throws IOException {
        // Files sit under tmpdir/ryim-media with names taken from id(name); mkdirs creates the
        // folder on first use, and Files.write replaces any existing content.
        File f = new File(System.getProperty("java.io.tmpdir") + "/ryim-media/" + id(name));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    static String read(String path) throws IOException {
        // Reads the whole file as UTF-8, matching how file writes it, so written and downloaded
        // contents compare as plain strings.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
