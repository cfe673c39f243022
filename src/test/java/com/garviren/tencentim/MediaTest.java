/*
 * Covers offline push, media downloads and merged messages. sent creates a message, sends it and
 * reads the stored copy back with findMessages, which supplies its msgId and uuids. download sets
 * the matching download listener, starts the download and checks that the listener saw a
 * confirmation, one progress event and one success event. It also checks that the file landed
 * under DOWNLOAD with the exact short content written by MessageTest.file.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static com.garviren.tencentim.MessageTest.DOWNLOAD;
import static com.garviren.tencentim.MessageTest.f;
import static com.garviren.tencentim.MessageTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 31–33: offline push, media downloads, merged messages. */
public class MediaTest extends ModuleHarness {

    @Test
    public void offlinePushNeedsLogin() {
        init();
        licensed();
        // Method names and JSON are stored as flat pairs and walked two at a time, where 6 is the
        // array length; before login each call answers 7002, after login status true.
        String[] calls = {"setOfflinePushConfig", "{businessId:12, deviceToken:'tok'}", "doBackground", "{unreadCount:3}", "doForeground", "{}"};
        for (int i = 0; i < 6; i += 2) {
            assertEquals(calls[i], 7002, call(calls[i], calls[i + 1]).first().getIntValue("code"));
        }
        call("login", "{userId:'" + id("alice") + "', userSig:'sig'}");
        for (int i = 0; i < 6; i += 2) {
            assertTrue(calls[i], call(calls[i], calls[i + 1]).first().getBooleanValue("status"));
        }
    }

    @Test
    public void downloadsCopyMediaToTheDownloadPath() throws IOException {
        login(id("alice"));
        licensed();
        JSONObject img = sent("createImageMessage", "{img:'" + file("img", "image!") + "'}");
        // id stops after the msgId value without its closing quote, and the next lines append ',
        // type:N} to finish the JSON.
        String uuid = img.getJSONArray("imageList").getJSONObject(0).getString("uuid"), id = "{msgId:'" + img.getString("msgId");
        // Type 0 is copied to DOWNLOAD plus the uuid and type 1 into the large subfolder, both
        // with the same content.
        download("Image", id + "', type:0}", DOWNLOAD + uuid, "image!");
        download("Image", id + "', type:1}", DOWNLOAD + "large/" + uuid, "image!");
        JSONObject v = sent("createVideoMessage", "{videoFilePath:'" + file("vid", "movie") + "', type:'mp4', duration:3, snapshotPath:'"
                + file("snap", "still") + "'}");
        // The snapshot lands in the snapshot subfolder under snapshotUuid, while the video goes
        // directly under DOWNLOAD as videoUuid.
        download("Snapshot", "{msgId:'" + v.getString("msgId") + "'}", DOWNLOAD + "snapshot/" + v.getString("snapshotUuid"), "still");
        download("Video", "{msgId:'" + v.getString("msgId") + "'}", DOWNLOAD + v.getString("videoUuid"), "movie");
        JSONObject s = sent("createSoundMessage", "{path:'" + file("snd", "noise") + "', duration:2}");
        download("Sound", "{msgId:'" + s.getString("msgId") + "'}", DOWNLOAD + s.getString("uuid"), "noise");
        JSONObject fl = sent("createFileMessage", "{filePath:'" + file("doc", "paper") + "', fileName:'p.txt'}");
        download("File", "{msgId:'" + fl.getString("msgId") + "'}", DOWNLOAD + fl.getString("uuid"), "paper");
    }

    @Test
    public void downloadMergeMessageAnswersItsMessagesOnce() {
        login(id("alice"));
        String m1 = sent("createTextMessage", "{text:'first'}").getString("msgId"), m2 = sent("createTextMessage", "{text:'second'}").getString("msgId");
        JSONObject merger = sent("createMergerMessage", "{msgIdList:['" + m1 + "','" + m2 + "'], title:'both', abstractList:['f'], compatibleText:'c'}");
        Reply r = call("downloadMergeMessage", "{msgId:'" + merger.getString("msgId") + "'}");
        // The merged messages come back in that single reply rather than as further entries.
        assertEquals(1, r.all.size());
        JSONArray list = r.first().getJSONArray("messageList");
        // The merger itself is titled both with elemType 10, and its messageList holds the two
        // sent messages in msgIdList order.
        assertEquals("both 10 2", f(r.first().getJSONObject("message"), "title", "elemType") + " " + list.size());
        assertEquals(m1 + " first " + m2 + " second", f(list.getJSONObject(0), "msgId", "text") + " " + f(list.getJSONObject(1), "msgId", "text"));
    }

    // ---- rules and error paths ----

    @Test
    public void missingSourceMissingKeysAndRemovedListener() throws IOException {
        login(id("alice"));
        // Before licensed, this listener call answers 110, the same code as a missing key.
        assertEquals(110, call("setDownloadFileListener", null).first().getIntValue("code"));
        licensed();
        assertEquals(110, call("downloadImage", "{type:0}").first().getIntValue("code"));
        assertEquals(110, call("downloadMergeMessage", "{}").first().getIntValue("code"));
        // A missing msgId answers 110 and an unknown one 911; the unknown image gets exactly one
        // reply and no events.
        assertEquals(911, call("downloadMergeMessage", "{msgId:'nope'}").first().getIntValue("code"));
        Reply unknown = call("downloadImage", "{msgId:'nope', type:0}");
        assertEquals("1 911", unknown.all.size() + " " + unknown.first().getIntValue("code"));
        String path = file("gone", "soon gone");
        JSONObject fl = sent("createFileMessage", "{filePath:'" + path + "', fileName:'g.txt'}");
        // The source is deleted after sending, so the download fails: the listener's last entry is
        // onFailure with 7004 and no file appears at the target.
        assertTrue(new File(path).delete());
        Reply l = call("setDownloadFileListener", null);
        call("downloadFile", "{msgId:'" + fl.getString("msgId") + "'}");
        assertEquals("onFailure 7004", f(l.last(), "eventType", "code"));
        assertFalse(new File(DOWNLOAD + fl.getString("uuid")).exists());
        JSONObject s = sent("createSoundMessage", "{path:'" + file("snd", "x") + "', duration:1}");
        // The sound listener is removed before the download, so its Reply keeps only the
        // confirmation of the set call.
        Reply sl = call("setDownloadSoundListener", null);
        assertTrue(call("removeDownloadSoundListener", null).first().getBooleanValue("status"));
        call("downloadSound", "{msgId:'" + s.getString("msgId") + "'}");
        assertEquals(1, sl.all.size());
    }

    // ---- helpers ----

    /** Creates a message, sends it to a new user and answers it as stored. */
    private JSONObject sent(String method, String json) {
        // The message is read back through findMessages, so the fields checked are those of the
        // stored, sent copy.
        String key = call(method, json).first().getString("messageKey");
        String msgId = call("sendMessage", "{messageKey:'" + key + "', receiver:'" + id("bob") + "'}").first().getString("msgId");
        return call("findMessages", "{msgIdList:['" + msgId + "']}").first().getJSONArray("messageList").getJSONObject(0);
    }

    /** Downloads through the kind's listener: confirmed once, progress then success, the file copied to path. */
    private void download(String kind, String json, String path, String content) throws IOException {
        // Each call sets a new listener, so its Reply counts only this download; for the content
        // image!, 6 bytes, the progress entry reads 6 6.
        Reply l = call("setDownload" + kind + "Listener", null);
        assertTrue(call("download" + kind, json).first().getBooleanValue("status"));
        assertEquals(kind, 3, l.all.size());
        assertEquals(kind, "true onProgress onSuccess", f(l.all.get(0), "status") + " " + f(l.all.get(1), "eventType") + " " + f(l.all.get(2), "eventType"));
        assertEquals(kind, content.length() + " " + content.length(), f(l.all.get(1), "currentSize", "totalSize"));
        assertEquals(kind, content, MessageTest.read(path));
        assertTrue(call("removeDownload" + kind + "Listener", null).first().getBooleanValue("status"));
    }
}
