/*
 * Checks the converters between JS-side numbers and SDK constants: each hy* method maps a JS value
 * to an SDK value, and each js* method maps it back. Round trips must return the input, and
 * unknown inputs fall back to a default value or -1. The path test sets the three directories,
 * then checks that each image variant downloads to its own file and that the JS image list points
 * at those same files.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mapping and path rules of RYIMDataModel, called directly. */
public class DataModelTest extends ModuleHarness {
    private final RYIMDataModel dm = RYIMDataModel.getInstance();

    @Test
    public void elementTypesRoundTrip() {
        // JS element types 1 to 10 each survive hy then js. JS 42 has no SDK type and becomes
        // NONE, and the unknown SDK type 4242 becomes -1.
        for (int js = 1; js <= 10; js++) {
            assertEquals(js, dm.jsElemType(dm.hyElemType(js)));
        }
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_NONE, dm.hyElemType(42));
        assertEquals(-1, dm.jsElemType(4242));
    }

    @Test
    public void imageTypesAndLoginStatus() {
        // Image types 0, 1 and 2 map to themselves and anything else to -1. For login status,
        // LOGINED, LOGINING and LOGOUT map to 1, 2 and 3, and an unknown status maps below zero.
        assertEquals("0 1 2 -1", dm.jsImageType(0) + " " + dm.jsImageType(1) + " " + dm.jsImageType(2) + " " + dm.jsImageType(77));
        assertEquals("1 2 3", dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINED) + " " + dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINING)
                + " " + dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGOUT));
        assertTrue(dm.jsLoginStatus(99) < 0);
    }

    @Test
    public void otherEnumsAreDistinctAndUnknownsFallBack() {
        Set<Integer> seen = new HashSet<>();
        // Over js 0..4 the set gathers 4 priorities, 3 receive options offset by 100 and 4 get
        // types offset by 200, with -1 for skipped slots, so it reaches 4 + 3 + 4 + 1 = 12 only if
        // no two JS values share an SDK value.
        for (int js = 0; js <= 4; js++) {
            assertEquals(js, dm.jsLogLevel(dm.hyLogLevel(js)));
            seen.add(js < 4 ? dm.hyMessagePriority(js) : -1);
            seen.add(js < 3 ? 100 + dm.hyReceiveMessageOpt(js) : -1);
            seen.add(js > 0 ? 200 + dm.hyGetType(js) : -1);
        }
        assertEquals("each JS value its own SDK value", 12, seen.size());
        assertEquals(V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE, dm.hyReceiveMessageOpt(1));
        // Out-of-range inputs take a default: priority 9 maps like 0, receive option -1 maps like
        // 0, and get type 0 maps like 1.
        assertEquals(dm.hyMessagePriority(0) + " " + dm.hyReceiveMessageOpt(0) + " " + dm.hyGetType(1),
                dm.hyMessagePriority(9) + " " + dm.hyReceiveMessageOpt(-1) + " " + dm.hyGetType(0));
    }

    @Test
    public void pathHelpersKeepSnapshotsLargeAndOriginApart() {
        dm.setPath("/doc", "/doc/dl", "_doc/dl/");
        Set<String> paths = new HashSet<>();
        // All four helpers put the file for "u" under "/doc/dl/" with "u" as the last segment, and
        // add() returning false would mean two helpers share a path.
        for (String p : new String[] {dm.hyDownloadPath("u"), dm.hySnapshotPath("u"), dm.hyLargeImagePath("u"), dm.hyOriginImagePath("u")}) {
            assertTrue(p, p.startsWith("/doc/dl/") && p.endsWith("/u") && paths.add(p));
        }
        // the JS path of each image variant names the file its hy* helper downloads to
        V2TIMMessage m = V2TIMManager.getMessageManager().createImageMessage("/nowhere.png");
        // The three image entries hold the download, large and origin paths in that order, written
        // with the JS prefix "_doc/" from setPath, so swapping it for "/doc/" must give the native
        // paths.
        JSONArray images = dm.jsMessage(m, false).getJSONArray("imageList");
        String uuid = images.getJSONObject(0).getString("uuid");
        assertEquals(dm.hyDownloadPath(uuid) + " " + dm.hyLargeImagePath(uuid) + " " + dm.hyOriginImagePath(uuid),
                (images.getJSONObject(0).getString("path") + " " + images.getJSONObject(1).getString("path") + " "
                + images.getJSONObject(2).getString("path")).replace("_doc/", "/doc/"));
    }
}
