/*
 * Maps between the plain numbers and JSON the JS side uses and the IM SDK's constants and objects,
 * and lays out where media files are cached. The hy* methods turn a JS number into an SDK constant
 * with a fallback. The js* methods go the other way, and the object converters reuse the hy*
 * tables through jsNumber, so each mapping is written once. One shared instance holds the
 * directories given to setPath, which must be called before any path is built or any media message
 * is converted. Converting a message can also start downloads into the same directories the
 * returned paths point at.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

/*
 * Turns JS numbers into IM SDK values (hy*) and SDK values and objects into JS numbers and JSON
 * (js*), and gives the local paths of downloaded media.
 *
 * JS numbering (what JS sends to the module and gets back from it):
 *   log level            0 none, 1 debug, 2 info, 3 warn, 4 error
 *   login status         1 logged in, 2 logging in, 3 logged out (-1 = unknown status)
 *   element type         0 none, 1 text, 2 custom, 3 image, 4 sound, 5 video, 6 file,
 *                        7 location, 8 face, 9 group tips, 10 merger
 *   image type           0 thumbnail, 1 large, 2 origin
 *   message priority     0 default, 1 high, 2 normal, 3 low
 *   signaling action     1 invite, 2 cancel invite, 3 accept invite, 4 reject invite, 5 invite timeout
 *   receive option       0 receive, 1 do not receive, 2 receive without notification
 *   get type (history)   1 cloud older, 2 cloud newer, 3 local older, 4 local newer
 *   keyword match type   0 or, 1 and
 *   group add option     0 forbid, 1 needs approval, 2 anyone
 *   group member role    0 undefined, 1 member, 2 admin, 3 owner
 *   member filter        0 all, 1 owner, 2 admin, 4 common member
 *   gender               0 unknown, 1 male, 2 female
 *   friend allow type    0 anyone, 1 needs confirmation, 2 nobody
 *   friend type          1 single (one way), 2 both ways (add, delete and check type)
 *   friend accept type   0 agree, 1 agree and add back
 * Passed through from the SDK by the js* object converters:
 *   message status       1 sending, 2 sent, 3 send failed, 4 deleted, 5 locally imported, 6 revoked
 *   conversation type    1 C2C, 2 group
 *   friend relation      0 none, 1 in my friend list, 2 in the other's friend list, 3 both ways
 *   friend application   type 1 come in, 2 sent out, 3 both
 *   group application    handleStatus 0 unhandled, 1 accepted, 2 refused
 *   group change type    1 name, 2 introduction, 3 notification, 4 face url, 5 owner, 6 custom,
 *                        7 all muted, 8 add option
 *   member operation     result 0 fail, 1 success, 2 invalid, 3 pending, 4 over limit
 *   friend operation     resultCode 0 ok, 1 pending, 7003 bad parameter, 7004 not found,
 *                        7005 denied, 7006 exists
 * An unknown JS number maps to the enum's none/default value: log none, priority default, invite,
 * receive, cloud older, or, element none, add anyone, role undefined, filter all (combined filter
 * bits too), gender unknown, allow anyone, friend both ways, agree. An unknown SDK value gives -1.
 */
public class RYIMDataModel {

    /**
     * Created lazily by getInstance and shared by every caller, so directories set through setPath
     * are seen by all conversions.
     */
    private static RYIMDataModel instance;

    // Started by jsMessage(.., true): nobody waits for these downloads, so the callback does nothing.
    private static final V2TIMDownloadCallback NO_CALLBACK = new V2TIMDownloadCallback() {
        @Override
        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
        }

        @Override
        public void onSuccess() {
        }

        // Failures are dropped as well. A failed download leaves no file, so a later conversion
        // with isDownload starts it again, since the file-exists check is the only thing that
        // prevents a repeat.
        @Override
        public void onError(int code, String desc) {
        }
    };

    /**
     * Stored by setPath like the other two. All three stay null until then, and Java string
     * concatenation turns a null directory into the text "null" in every path built from it.
     */
    private String docPath;
    /**
     * The local cache root. The hy*Path methods and the download targets in putElem put "/" and
     * then the relative name after it.
     */
    private String downloadDir;
    /**
     * The prefix handed to JS. putElem appends the relative name with no separator, unlike
     * downloadDir, so any separator must already be part of this value.
     */
    private String jDownloadDir;

    private RYIMDataModel() {
    }

    /**
     * Synchronized so two threads calling first at the same moment cannot each create an instance
     * and split the directory state between them.
     */
    public static synchronized RYIMDataModel getInstance() {
        if (instance == null) {
            instance = new RYIMDataModel();
        }
        return instance;
    }

    /**
     * The fields are read on every conversion, so a later call changes the paths for all
     * conversions after it.
     */
    public void setPath(String docPath, String downloadDir, String jDownloadDir) {
        this.docPath = docPath;
        this.downloadDir = downloadDir;
        this.jDownloadDir = jDownloadDir;
    }

    // Media files are cached under downloadDir by uuid; snapshots, large and origin images apart.
    public String hyDownloadPath(String uuid) {
        // With downloadDir "/d" and uuid "u1" this gives "/d/u1". Sounds, videos, files and
        // thumbnail-type images all use this flat layout, so their uuids share one folder.
        return downloadDir + "/" + uuid;
    }

    public String hySnapshotPath(String uuid) {
        // Video snapshots go under snapshot/, the same place putElem reports to JS as
        // snapshotPath.
        return downloadDir + "/snapshot/" + uuid;
    }

    public String hyLargeImagePath(String uuid) {
        // Matches the "large/" prefix putElem gives images whose JS type is 1.
        return downloadDir + "/large/" + uuid;
    }

    public String hyOriginImagePath(String uuid) {
        // Matches the "origin/" prefix putElem gives images whose JS type is 2.
        return downloadDir + "/origin/" + uuid;
    }

    // ---- JS number -> SDK value

    public int hyLogLevel(int level) {
        switch (level) {
            case 1: return V2TIMSDKConfig.V2TIM_LOG_DEBUG;
            case 2: return V2TIMSDKConfig.V2TIM_LOG_INFO;
            case 3: return V2TIMSDKConfig.V2TIM_LOG_WARN;
            case 4: return V2TIMSDKConfig.V2TIM_LOG_ERROR;
            // Zero, negative and unknown levels all turn logging off instead of failing.
            default: return V2TIMSDKConfig.V2TIM_LOG_NONE;
        }
    }

    public int hyMessagePriority(int priority) {
        switch (priority) {
            case 1: return V2TIMMessage.V2TIM_PRIORITY_HIGH;
            case 2: return V2TIMMessage.V2TIM_PRIORITY_NORMAL;
            case 3: return V2TIMMessage.V2TIM_PRIORITY_LOW;
            // Zero and unknown values both reach the SDK default, so jsNumber reports that default
            // as 0, the first number that maps to it.
            default: return V2TIMMessage.V2TIM_PRIORITY_DEFAULT;
        }
    }

    public int hySignalingActionType(int actionType) {
        switch (actionType) {
            case 2: return V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_CANCEL_INVITE;
            case 3: return V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_ACCEPT_INVITE;
            case 4: return V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_REJECT_INVITE;
            case 5: return V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_INVITE_TIMEOUT;
            // One and every unknown number give invite, which is why jsSignalingInfo scans from 1.
            default: return V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_INVITE;
        }
    }

    public int hyReceiveMessageOpt(int opt) {
        switch (opt) {
            case 1: return V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE;
            case 2: return V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE;
            // Zero and unknown values give normal receiving, so a bad option never silences a
            // conversation.
            default: return V2TIMMessage.V2TIM_RECEIVE_MESSAGE;
        }
    }

    public int hyGetType(int getType) {
        switch (getType) {
            case 2: return V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG;
            case 3: return V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
            case 4: return V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
            // One and unknown values fetch older messages from the cloud.
            default: return V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG;
        }
    }

    public int hyKeywordListMatchType(int matchType) {
        switch (matchType) {
            case 1: return V2TIMMessageSearchParam.V2TIM_KEYWORD_LIST_MATCH_TYPE_AND;
            // Only 1 selects "and". Zero and any other number match any keyword.
            default: return V2TIMMessageSearchParam.V2TIM_KEYWORD_LIST_MATCH_TYPE_OR;
        }
    }

    public int hyElemType(int elemType) {
        switch (elemType) {
            case 1: return V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
            case 2: return V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
            case 3: return V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
            case 4: return V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
            case 5: return V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
            case 6: return V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
            case 7: return V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION;
            case 8: return V2TIMMessage.V2TIM_ELEM_TYPE_FACE;
            case 9: return V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
            case 10: return V2TIMMessage.V2TIM_ELEM_TYPE_MERGER;
            // Zero and unknown numbers give the SDK's none type, the value jsElemType maps back to
            // 0.
            default: return V2TIMMessage.V2TIM_ELEM_TYPE_NONE;
        }
    }

    public int hyGroupAddOpt(int opt) {
        switch (opt) {
            // Here 0 is a real case. An unknown number falls through to "anyone", not to "forbid".
            case 0: return V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID;
            case 1: return V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH;
            default: return V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY;
        }
    }

    public int hyGroupMemberRole(int role) {
        switch (role) {
            case 1: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
            case 2: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
            case 3: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
            // Zero and unknown numbers give undefined. jsNumber therefore scans 0..3 so that
            // undefined maps back to 0.
            default: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_UNDEFINED;
        }
    }

    public int hyGroupMemberFilter(int filter) {
        switch (filter) {
            case 1: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER;
            case 2: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN;
            case 4: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON;
            // Only the single-bit values map. A combination such as 3 (owner plus admin) lands on
            // the default and asks for every member.
            default: return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL;
        }
    }

    public int hyGender(int gender) {
        switch (gender) {
            case 1: return V2TIMUserFullInfo.V2TIM_GENDER_MALE;
            case 2: return V2TIMUserFullInfo.V2TIM_GENDER_FEMALE;
            default: return V2TIMUserFullInfo.V2TIM_GENDER_UNKNOWN;
        }
    }

    public int hyFriendAllowType(int allowType) {
        switch (allowType) {
            case 1: return V2TIMUserFullInfo.V2TIM_FRIEND_NEED_CONFIRM;
            case 2: return V2TIMUserFullInfo.V2TIM_FRIEND_DENY_ANY;
            // Zero and unknown numbers allow anyone to add the user, so jsNumber reports that
            // setting as 0.
            default: return V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY;
        }
    }

    public int hyFriendType(int type) {
        switch (type) {
            case 1: return V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE;
            // Only 1 is one-way. Zero, 2 and any other number give both ways.
            default: return V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH;
        }
    }

    public int hyFriendAcceptType(int type) {
        switch (type) {
            case 1: return V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD;
            // Only 1 also adds the applicant back. Every other number simply agrees.
            default: return V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE;
        }
    }

    // Each value is kept as the UTF-8 bytes of its string form; a null object gives an empty map.
    public Map<String, byte[]> hyCustomInfo(JSONObject customInfo) {
        // Never returns null, so the caller can hand the map to the SDK without a check.
        Map<String, byte[]> map = new HashMap<>();
        if (customInfo == null) {
            return map;
        }
        for (Map.Entry<String, Object> e : customInfo.entrySet()) {
            // String.valueOf turns a JSON null into "null" and numbers or nested objects into
            // their JSON text. Every value, whatever its JSON type, reaches the SDK as a string's
            // bytes.
            map.put(e.getKey(), String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- SDK value -> JS number

    public int jsLogLevel(int level) {
        // The cases work because the SDK values are compile-time constants. Unlike the hy
        // direction, an unknown value gives -1 rather than a default.
        switch (level) {
            case V2TIMSDKConfig.V2TIM_LOG_NONE: return 0;
            case V2TIMSDKConfig.V2TIM_LOG_DEBUG: return 1;
            case V2TIMSDKConfig.V2TIM_LOG_INFO: return 2;
            case V2TIMSDKConfig.V2TIM_LOG_WARN: return 3;
            case V2TIMSDKConfig.V2TIM_LOG_ERROR: return 4;
            default: return -1;
        }
    }

    /**
     * Login status has no hy table, so it is mapped directly here. -1 marks a status the table
     * does not know.
     */
    public int jsLoginStatus(int status) {
        switch (status) {
            case V2TIMManager.V2TIM_STATUS_LOGINED: return 1;
            case V2TIMManager.V2TIM_STATUS_LOGINING: return 2;
            case V2TIMManager.V2TIM_STATUS_LOGOUT: return 3;
            default: return -1;
        }
    }

    public int jsElemType(int elemType) {
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_NONE: return 0;
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: return 1;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: return 2;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: return 3;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: return 4;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: return 5;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: return 6;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION: return 7;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: return 8;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS: return 9;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER: return 10;
            default: return -1;
        }
    }

    /**
     * The result also picks the image's subfolder in putElem: 1 gives large/, 2 gives origin/, and
     * anything else, including -1, uses the flat cache root.
     */
    public int jsImageType(int imageType) {
        switch (imageType) {
            case V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB: return 0;
            case V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE: return 1;
            case V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN: return 2;
            default: return -1;
        }
    }

    // For the converters: the JS number in min..max that hy maps to value, or -1.
    private int jsNumber(int value, IntUnaryOperator hy, int min, int max) {
        // Scans upward and returns the first hit, so when several JS numbers map to one SDK value
        // the smallest wins. For SDK high priority, hy(0) is default and hy(1) is high, so the
        // result is 1. The range must cover every number in the JS table, because a value reached
        // only above max gives -1.
        for (int js = min; js <= max; js++) {
            if (hy.applyAsInt(js) == value) {
                return js;
            }
        }
        return -1;
    }

    // ---- SDK objects -> JSON

    public JSONObject jsMessage(V2TIMMessage m, boolean isDownload) {
        // A null message gives null, which is how a conversation with no last message gets
        // lastMessage null.
        if (m == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("msgId", m.getMsgID());
        js.put("timestamp", m.getTimestamp());
        js.put("sender", m.getSender());
        js.put("nickName", m.getNickName());
        js.put("faceUrl", m.getFaceUrl());
        js.put("userId", m.getUserID());
        js.put("groupId", m.getGroupID());
        js.put("isSelf", m.isSelf());
        js.put("isRead", m.isRead());
        js.put("isPeerRead", m.isPeerRead());
        // status is passed through as the SDK's own number, not remapped.
        js.put("status", m.getStatus());
        js.put("priority", jsNumber(m.getPriority(), this::hyMessagePriority, 0, 3));
        js.put("groupAtUserList", m.getGroupAtUserList());
        js.put("localCustomData", m.getLocalCustomData());
        js.put("localCustomInt", m.getLocalCustomInt());
        js.put("cloudCustomData", m.getCloudCustomData());
        js.put("isExcludedFromUnreadCount", m.isExcludedFromUnreadCount());
        js.put("isExcludedFromLastMessage", m.isExcludedFromLastMessage());
        // putElem below writes elemType again for any element it finds. This value from the
        // message stays only when no getter returns an element.
        js.put("elemType", jsElemType(m.getElemType()));
        // Only the getter of the message's own element type gives an element.
        V2TIMElem[] elems = {m.getTextElem(), m.getCustomElem(), m.getImageElem(), m.getSoundElem(),
                m.getVideoElem(), m.getFileElem(), m.getLocationElem(), m.getFaceElem(),
                m.getGroupTipsElem(), m.getMergerElem()};
        // Element fields are merged into the message object itself, not nested. An element key
        // named like a message key would replace it.
        for (V2TIMElem elem : elems) {
            if (elem != null) {
                putElem(js, elem, isDownload);
            }
        }
        // Elements joined with appendElem, each as {elemType, fields of its kind}.
        JSONArray elemList = new JSONArray();
        // A null extra list gives an empty elemList array, never a missing key.
        if (m.getExtraElemList() != null) {
            for (V2TIMElem elem : m.getExtraElemList()) {
                JSONObject e = new JSONObject();
                putElem(e, elem, isDownload);
                elemList.add(e);
            }
        }
        js.put("elemList", elemList);
        return js;
    }

    // Puts elemType and the fields of one element; media get the JS path of their cached file and,
    // with isDownload, a download to it when the file is not there yet.
    private void putElem(JSONObject js, V2TIMElem elem, boolean isDownload) {
        // Dispatch is by the element's runtime class, and the first match wins. An element of none
        // of these classes adds nothing, not even elemType.
        if (elem instanceof V2TIMTextElem) {
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT));
            js.put("text", ((V2TIMTextElem) elem).getText());
        } else if (elem instanceof V2TIMCustomElem) {
            V2TIMCustomElem e = (V2TIMCustomElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM));
            // Data and extension are SDK byte arrays sent to JS as UTF-8 strings. Null bytes give
            // null.
            js.put("data", utf8(e.getData()));
            js.put("description", e.getDescription());
            js.put("extension", utf8(e.getExtension()));
        } else if (elem instanceof V2TIMImageElem) {
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE));
            JSONArray imageList = new JSONArray();
            // Every image in the list, whether thumbnail, large or origin, gets its own entry, JS
            // path and cached file.
            for (V2TIMImageElem.V2TIMImage image : ((V2TIMImageElem) elem).getImageList()) {
                int type = jsImageType(image.getType());
                String uuid = image.getUUID();
                // For a large image with uuid "u", rel is "large/u". JS gets jDownloadDir +
                // "large/u" and the file goes to downloadDir + "/large/u", the same place as
                // hyLargeImagePath("u"). Thumbnails and unknown types keep the bare uuid.
                String rel = type == 1 ? "large/" + uuid : type == 2 ? "origin/" + uuid : uuid;
                JSONObject img = new JSONObject();
                img.put("type", type);
                img.put("uuid", uuid);
                img.put("size", image.getSize());
                img.put("path", jDownloadDir + rel);
                imageList.add(img);
                String path = downloadDir + "/" + rel;
                // A download starts only while the target file is missing, so converting the same
                // message again after the file is written fetches nothing.
                if (isDownload && !new File(path).exists()) {
                    image.downloadImage(path, NO_CALLBACK);
                }
            }
            js.put("imageList", imageList);
        } else if (elem instanceof V2TIMSoundElem) {
            V2TIMSoundElem e = (V2TIMSoundElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND));
            js.put("uuid", e.getUUID());
            js.put("duration", e.getDuration());
            js.put("dataSize", e.getDataSize());
            // The JS path and the download target use the same uuid. hyDownloadPath adds the "/"
            // that jDownloadDir must already carry.
            js.put("path", jDownloadDir + e.getUUID());
            String path = hyDownloadPath(e.getUUID());
            if (isDownload && !new File(path).exists()) {
                e.downloadSound(path, NO_CALLBACK);
            }
        } else if (elem instanceof V2TIMVideoElem) {
            V2TIMVideoElem e = (V2TIMVideoElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO));
            js.put("videoUuid", e.getVideoUUID());
            js.put("videoType", e.getVideoType());
            js.put("videoSize", e.getVideoSize());
            js.put("duration", e.getDuration());
            js.put("path", jDownloadDir + e.getVideoUUID());
            js.put("snapshotUuid", e.getSnapshotUUID());
            js.put("snapshotSize", e.getSnapshotSize());
            // The snapshot's JS path uses the same snapshot/ subfolder as hySnapshotPath, so JS
            // points at where the snapshot is saved.
            js.put("snapshotPath", jDownloadDir + "snapshot/" + e.getSnapshotUUID());
            String path = hyDownloadPath(e.getVideoUUID());
            if (isDownload && !new File(path).exists()) {
                e.downloadVideo(path, NO_CALLBACK);
            }
            // The snapshot is checked and fetched apart from the video, so a cached video with a
            // missing snapshot still gets its snapshot.
            String snapshotPath = hySnapshotPath(e.getSnapshotUUID());
            if (isDownload && !new File(snapshotPath).exists()) {
                e.downloadSnapshot(snapshotPath, NO_CALLBACK);
            }
        } else if (elem instanceof V2TIMFileElem) {
            V2TIMFileElem e = (V2TIMFileElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_FILE));
            js.put("uuid", e.getUUID());
            js.put("fileName", e.getFileName());
            js.put("fileSize", e.getFileSize());
            // Files share the flat cache with sounds and videos, keyed by uuid alone.
            js.put("path", jDownloadDir + e.getUUID());
            String path = hyDownloadPath(e.getUUID());
            if (isDownload && !new File(path).exists()) {
                e.downloadFile(path, NO_CALLBACK);
            }
        } else if (elem instanceof V2TIMLocationElem) {
            V2TIMLocationElem e = (V2TIMLocationElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION));
            js.put("desc", e.getDesc());
            js.put("longitude", e.getLongitude());
            js.put("latitude", e.getLatitude());
        } else if (elem instanceof V2TIMFaceElem) {
            V2TIMFaceElem e = (V2TIMFaceElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_FACE));
            js.put("index", e.getIndex());
            // Face data is SDK bytes shown to JS as a UTF-8 string, null when absent.
            js.put("data", utf8(e.getData()));
        } else if (elem instanceof V2TIMGroupTipsElem) {
            // The replacement keeps no group-tips fields.
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS));
        } else if (elem instanceof V2TIMMergerElem) {
            V2TIMMergerElem e = (V2TIMMergerElem) elem;
            js.put("elemType", jsElemType(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER));
            js.put("title", e.getTitle());
            // The abstract list is put as the SDK's list and serialised by fastjson as a JSON
            // array.
            js.put("abstractList", e.getAbstractList());
            js.put("compatibleText", e.getCompatibleText());
        }
    }

    public JSONArray jsMessageList(List<V2TIMMessage> list, boolean isDownload) {
        // The same isDownload flag applies to every message in the list.
        return jsList(list, m -> jsMessage(m, isDownload));
    }

    public JSONArray jsMessageList(List<V2TIMMessage> list) {
        // Converts without starting any downloads.
        return jsMessageList(list, false);
    }

    public JSONObject jsProgressInfo(V2TIMElem.V2ProgressInfo info) {
        // A null info gives null, not an object with zero sizes.
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("currentSize", info.getCurrentSize());
        js.put("totalSize", info.getTotalSize());
        return js;
    }

    public JSONObject jsUserInfo(V2TIMUserInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("userId", info.getUserID());
        js.put("nickName", info.getNickName());
        js.put("faceUrl", info.getFaceUrl());
        return js;
    }

    public JSONObject jsUserFullInfo(V2TIMUserFullInfo info) {
        // Builds on jsUserInfo, so a null info returns null before any full-info getter is called.
        JSONObject js = jsUserInfo(info);
        if (js == null) {
            return null;
        }
        js.put("selfSignature", info.getSelfSignature());
        // Gender and allow type go back through the hy tables. A value none of 0..2 maps to gives
        // -1.
        js.put("gender", jsNumber(info.getGender(), this::hyGender, 0, 2));
        js.put("allowType", jsNumber(info.getAllowType(), this::hyFriendAllowType, 0, 2));
        js.put("birthday", info.getBirthday());
        js.put("level", info.getLevel());
        // role is passed through raw, unlike a group member's role, which is remapped.
        js.put("role", info.getRole());
        js.put("customInfo", jsCustomInfo(info.getCustomInfo()));
        return js;
    }

    public JSONArray jsUserFullInfoList(List<V2TIMUserFullInfo> list) {
        return jsList(list, this::jsUserFullInfo);
    }

    public JSONObject jsGroupMemberInfo(V2TIMGroupMemberInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("userId", info.getUserID());
        js.put("nickName", info.getNickName());
        js.put("nameCard", info.getNameCard());
        js.put("friendRemark", info.getFriendRemark());
        js.put("faceUrl", info.getFaceUrl());
        return js;
    }

    public JSONArray jsGroupMemberInfoList(List<V2TIMGroupMemberInfo> list) {
        return jsList(list, this::jsGroupMemberInfo);
    }

    public JSONArray jsGroupMemberFullInfoList(List<V2TIMGroupMemberFullInfo> list) {
        return jsList(list, info -> {
            // Reuses jsGroupMemberInfo for the shared fields. Its null result also keeps the
            // full-info getters below from being called on a null member.
            JSONObject js = jsGroupMemberInfo(info);
            if (js != null) {
                // Scans 0..3 so that the SDK's undefined role maps back to 0 and owner to 3.
                js.put("role", jsNumber(info.getRole(), this::hyGroupMemberRole, 0, 3));
                js.put("muteUntil", info.getMuteUntil());
                js.put("joinTime", info.getJoinTime());
                js.put("customInfo", jsCustomInfo(info.getCustomInfo()));
            }
            return js;
        });
    }

    public JSONArray jsGroupMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> list) {
        return jsList(list, info -> {
            if (info == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("userId", info.getUserID());
            js.put("muteTime", info.getMuteTime());
            return js;
        });
    }

    public JSONArray jsGroupChangeInfoList(List<V2TIMGroupChangeInfo> list) {
        return jsList(list, info -> {
            if (info == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            // type is the SDK's raw change type and drives the intValue choice below.
            js.put("type", info.getType());
            js.put("key", info.getKey());
            js.put("value", info.getValue());
            js.put("boolValue", info.getBoolValue());
            // intValue is only used by the add-option change, so it is a JS group add option there.
            js.put("intValue", info.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_ADD_OPT
                    ? jsNumber(info.getIntValue(), this::hyGroupAddOpt, 0, 2) : info.getIntValue());
            return js;
        });
    }

    /**
     * Used by the list and result converters. A null group gives null, which becomes a null entry
     * or a null groupInfo.
     */
    private JSONObject jsGroupInfo(V2TIMGroupInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("groupId", info.getGroupID());
        js.put("groupType", info.getGroupType());
        js.put("groupName", info.getGroupName());
        js.put("notification", info.getNotification());
        js.put("introduction", info.getIntroduction());
        js.put("faceUrl", info.getFaceUrl());
        js.put("isAllMuted", info.isAllMuted());
        // Add option and role both go back through the hy tables. A value outside their JS range
        // gives -1.
        js.put("groupAddOpt", jsNumber(info.getGroupAddOpt(), this::hyGroupAddOpt, 0, 2));
        js.put("customInfo", jsCustomInfo(info.getCustomInfo()));
        js.put("owner", info.getOwner());
        js.put("createTime", info.getCreateTime());
        js.put("memberCount", info.getMemberCount());
        js.put("role", jsNumber(info.getRole(), this::hyGroupMemberRole, 0, 3));
        return js;
    }

    public JSONArray jsGroupInfoList(List<V2TIMGroupInfo> list) {
        return jsList(list, this::jsGroupInfo);
    }

    public JSONArray jsGroupInfoResultList(List<V2TIMGroupInfoResult> list) {
        return jsList(list, r -> {
            if (r == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("resultCode", r.getResultCode());
            js.put("resultMessage", r.getResultMessage());
            // Nested group info is null when the result carries none.
            js.put("groupInfo", jsGroupInfo(r.getGroupInfo()));
            return js;
        });
    }

    public JSONArray jsGroupMemberOperationResultList(List<V2TIMGroupMemberOperationResult> list) {
        return jsList(list, r -> {
            if (r == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("memberId", r.getMemberID());
            // result is the SDK's raw operation code, not remapped.
            js.put("result", r.getResult());
            return js;
        });
    }

    public JSONArray jsGroupApplicationList(List<V2TIMGroupApplication> list) {
        return jsList(list, a -> {
            if (a == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("groupId", a.getGroupID());
            js.put("fromUser", a.getFromUser());
            js.put("fromUserNickName", a.getFromUserNickName());
            js.put("fromUserFaceUrl", a.getFromUserFaceUrl());
            js.put("requestMsg", a.getRequestMsg());
            js.put("handledMsg", a.getHandledMsg());
            js.put("addTime", a.getAddTime());
            js.put("handleStatus", a.getHandleStatus());
            return js;
        });
    }

    public JSONObject jsSignalingInfo(V2TIMSignalingInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("inviteId", info.getInviteID());
        js.put("inviter", info.getInviter());
        js.put("inviteeList", info.getInviteeList());
        js.put("groupId", info.getGroupID());
        js.put("data", info.getData());
        js.put("timeout", info.getTimeout());
        // The range starts at 1 because the JS table has no 0. An SDK action that none of 1..5
        // maps to gives -1.
        js.put("actionType", jsNumber(info.getActionType(), this::hySignalingActionType, 1, 5));
        js.put("businessId", info.getBusinessID());
        return js;
    }

    public JSONArray jsMessageReceiptList(List<V2TIMMessageReceipt> list) {
        return jsList(list, r -> {
            if (r == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("userId", r.getUserID());
            js.put("timestamp", r.getTimestamp());
            return js;
        });
    }

    public JSONArray jsReceiveMessageOptInfoList(List<V2TIMReceiveMessageOptInfo> list) {
        return jsList(list, info -> {
            if (info == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("userId", info.getUserID());
            // Scans 0..2, so the SDK's normal receiving, which hy returns for 0, reports as 0.
            js.put("c2cReceiveMessageOpt", jsNumber(info.getC2CReceiveMessageOpt(), this::hyReceiveMessageOpt, 0, 2));
            return js;
        });
    }

    public JSONObject jsMessageSearchResult(V2TIMMessageSearchResult result) {
        if (result == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("totalCount", result.getTotalCount());
        JSONArray items = new JSONArray();
        if (result.getMessageSearchResultItems() != null) {
            for (V2TIMMessageSearchResultItem item : result.getMessageSearchResultItems()) {
                // A null item stays a null entry, so indexes match the SDK's list.
                JSONObject it = null;
                if (item != null) {
                    it = new JSONObject();
                    it.put("conversationId", item.getConversationID());
                    it.put("messageCount", item.getMessageCount());
                    // Messages found by search are converted without downloading their media.
                    it.put("messageList", jsMessageList(item.getMessageList(), false));
                }
                items.add(it);
            }
        }
        js.put("messageSearchResultItems", items);
        return js;
    }

    public JSONObject jsConversation(V2TIMConversation c) {
        if (c == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("conversationId", c.getConversationID());
        // type is the SDK's raw conversation type.
        js.put("type", c.getType());
        js.put("userId", c.getUserID());
        js.put("groupId", c.getGroupID());
        js.put("showName", c.getShowName());
        js.put("faceUrl", c.getFaceUrl());
        // The last message is converted without downloads, so listing conversations never fetches
        // media.
        js.put("lastMessage", jsMessage(c.getLastMessage(), false));
        js.put("unreadCount", c.getUnreadCount());
        js.put("draftText", c.getDraftText());
        js.put("draftTimestamp", c.getDraftTimestamp());
        js.put("isPinned", c.isPinned());
        js.put("orderKey", c.getOrderKey());
        return js;
    }

    public JSONArray jsConversationList(List<V2TIMConversation> list) {
        return jsList(list, this::jsConversation);
    }

    public JSONObject jsFriendOperationResult(V2TIMFriendOperationResult r) {
        if (r == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("userId", r.getUserID());
        js.put("resultCode", r.getResultCode());
        js.put("resultInfo", r.getResultInfo());
        return js;
    }

    public JSONArray jsFriendOperationResultList(List<V2TIMFriendOperationResult> list) {
        return jsList(list, this::jsFriendOperationResult);
    }

    private JSONObject jsFriendInfo(V2TIMFriendInfo info) {
        if (info == null) {
            return null;
        }
        JSONObject js = new JSONObject();
        js.put("userId", info.getUserID());
        js.put("friendRemark", info.getFriendRemark());
        // Friend custom info comes back as an object of UTF-8 strings, empty when the SDK gives
        // none.
        js.put("friendCustomInfo", jsCustomInfo(info.getFriendCustomInfo()));
        js.put("friendGroups", info.getFriendGroups());
        // The profile goes through jsUserFullInfo and is null when the SDK gives none.
        js.put("userProfile", jsUserFullInfo(info.getUserProfile()));
        return js;
    }

    public JSONArray jsFriendInfoList(List<V2TIMFriendInfo> list) {
        return jsList(list, this::jsFriendInfo);
    }

    public JSONArray jsFriendInfoResultList(List<V2TIMFriendInfoResult> list) {
        return jsList(list, r -> {
            if (r == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("resultCode", r.getResultCode());
            js.put("resultInfo", r.getResultInfo());
            // relation is the SDK's raw value, as is resultType in the check results below.
            js.put("relation", r.getRelation());
            js.put("friendInfo", jsFriendInfo(r.getFriendInfo()));
            return js;
        });
    }

    public JSONArray jsFriendCheckResultList(List<V2TIMFriendCheckResult> list) {
        return jsList(list, r -> {
            if (r == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("userId", r.getUserID());
            js.put("resultCode", r.getResultCode());
            js.put("resultInfo", r.getResultInfo());
            js.put("resultType", r.getResultType());
            return js;
        });
    }

    public JSONArray jsFriendApplicationList(List<V2TIMFriendApplication> list) {
        return jsList(list, a -> {
            if (a == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("userId", a.getUserID());
            js.put("nickName", a.getNickname());
            js.put("faceUrl", a.getFaceUrl());
            js.put("addWording", a.getAddWording());
            js.put("addSource", a.getAddSource());
            js.put("addTime", a.getAddTime());
            // type is passed through raw from the application.
            js.put("type", a.getType());
            return js;
        });
    }

    public JSONArray jsFriendGroupList(List<V2TIMFriendGroup> list) {
        return jsList(list, g -> {
            if (g == null) {
                return null;
            }
            JSONObject js = new JSONObject();
            js.put("name", g.getName());
            js.put("friendCount", g.getFriendCount());
            js.put("friendIdList", g.getFriendIDList());
            return js;
        });
    }

    // Custom info back to JS: each value as the UTF-8 string of its bytes.
    // Converts a list item by item, in order; a null list gives an empty array.
    private static <T> JSONArray jsList(List<T> list, Function<T, JSONObject> item) {
        // Each converter here maps a null element to null, so JS sees a null entry at that index
        // instead of a skipped one.
        JSONArray arr = new JSONArray();
        if (list != null) {
            for (T t : list) {
                arr.add(item.apply(t));
            }
        }
        return arr;
    }

    private JSONObject jsCustomInfo(Map<String, byte[]> customInfo) {
        // Always returns an object, empty for a null map, so customInfo is never null in the JSON.
        JSONObject js = new JSONObject();
        if (customInfo != null) {
            for (Map.Entry<String, byte[]> e : customInfo.entrySet()) {
                js.put(e.getKey(), utf8(e.getValue()));
            }
        }
        return js;
    }

    private static String utf8(byte[] bytes) {
        // Null stays null. Other bytes are decoded as UTF-8, and String replaces malformed
        // sequences with the replacement character instead of throwing.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
