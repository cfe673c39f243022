package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMGroupSearchParam;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName RYIM
 * @Description 腾讯IM weex入口
 *
 */
public class RYIM extends WXModule {
    // 腾讯IM sdk管理类
    private V2TIMManager mTIMManager;
    // 腾讯IM 群聊管理
    private V2TIMGroupManager mTIMGroupManager;
    // 转换数据类
    private RYIMDataModel dataModel;
    // 判断是否使用了sdktoken - true-使用了 false-未使用
    private Boolean isAuth;

    /**
     * @Description 创建群-带有初始群成员列表
     *
     */
    @JSMethod(uiThread = false)
    public void createGroupWithMemberList(JSONObject jsonObject, final JSCallback callback) {
        // groupInfo is the only key this method requires. groupId, groupType and groupName are
        // read with getString, so any that groupInfo lacks reach the SDK as null.
        if (!jsonObject.containsKey("groupInfo")) {
            callbackParam(callback, "groupInfo参数为必填");
            return;
        }
        JSONObject groupInfoJson = jsonObject.getJSONObject("groupInfo");
        String groupId = groupInfoJson.getString("groupId");
        String groupType = groupInfoJson.getString("groupType");
        String groupName = groupInfoJson.getString("groupName");
        V2TIMGroupInfo tIMGroupInfo = new V2TIMGroupInfo();
        tIMGroupInfo.setGroupID(groupId);
        tIMGroupInfo.setGroupType(groupType);
        tIMGroupInfo.setGroupName(groupName);
        // Each optional field is copied only when its key is present. Absent keys leave the new
        // info object at its own defaults instead of setting it to null or false.
        if (groupInfoJson.containsKey("notification")) {
            tIMGroupInfo.setNotification(groupInfoJson.getString("notification"));
        }
        if (groupInfoJson.containsKey("introduction")) {
            tIMGroupInfo.setIntroduction(groupInfoJson.getString("introduction"));
        }
        if (groupInfoJson.containsKey("faceUrl")) {
            tIMGroupInfo.setFaceUrl(groupInfoJson.getString("faceUrl"));
        }
        if (groupInfoJson.containsKey("isAllMuted")) {
            tIMGroupInfo.setAllMuted(groupInfoJson.getBooleanValue("isAllMuted"));
        }
        if (groupInfoJson.containsKey("groupAddOpt")) {
            // The integer from JS goes through dataModel.hyGroupAddOpt and is not set directly, so
            // the accepted values are defined by that mapping. setGroupInfo uses the same mapping.
            int groupAddOpt = groupInfoJson.getIntValue("groupAddOpt");
            tIMGroupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
        }
        if (groupInfoJson.containsKey("customInfo")) {
            JSONObject customInfoJson = groupInfoJson.getJSONObject("customInfo");
            tIMGroupInfo.setCustomInfo(dataModel.hyCustomInfo(customInfoJson));
        }
        // This stays null when memberList is absent, and the SDK is then handed null. An empty
        // array in the request gives an empty list instead.
        List<V2TIMCreateGroupMemberInfo> memberList = null;
        if (jsonObject.containsKey("memberList")) {
            JSONArray memberListArray = jsonObject.getJSONArray("memberList");
            memberList = new ArrayList<>();
            for (int i = 0; i < memberListArray.size(); i++) {
                JSONObject jsonObjectItem = memberListArray.getJSONObject(i);
                String userId = jsonObjectItem.getString("userId");
                // getIntValue yields 0 for an item with no role, and that 0 is still passed
                // through hyGroupMemberRole like any other value.
                int role = jsonObjectItem.getIntValue("role");
                int hyGroupMemberRole = dataModel.hyGroupMemberRole(role);
                V2TIMCreateGroupMemberInfo info = new V2TIMCreateGroupMemberInfo();
                info.setUserID(userId);
                info.setRole(hyGroupMemberRole);
                memberList.add(info);
            }
        }
        mTIMGroupManager.createGroup(tIMGroupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess(String s) {
                // The success payload has status true and the group ID reported by the SDK under
                // groupId.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupId", s);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 加群
     *
     */
    @JSMethod(uiThread = false)
    public void joinGroup(JSONObject jsonObject, final JSCallback callback) {
        // This checks only that the keys exist. A key present with a null value passes the check
        // and reaches the SDK as null.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("msg")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        String msg = jsonObject.getString("msg");
        mTIMManager.joinGroup(groupId, msg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 退群
     *
     */
    @JSMethod(uiThread = false)
    public void quitGroup(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMManager.quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 解散群
     *
     */
    @JSMethod(uiThread = false)
    public void dismissGroup(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMManager.dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 获取加入的群列表
     *
     */
    @JSMethod(uiThread = false)
    public void getJoinedGroupList(JSONObject jsonObject, final JSCallback callback) {
        // The request object is not read, so this method needs no parameters.
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> tIMGroupInfoList) {
                // dataModel does the conversion to JSON. searchGroups uses the same converter, so
                // both methods return group objects of the same shape.
                JSONArray groupList = dataModel.jsGroupInfoList(tIMGroupInfoList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupList", groupList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群组信息
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupsInfo(JSONObject jsonObject, final JSCallback callback) {
        // Only the key's presence is checked. An empty groupIdList is passed on as an empty list.
        if (!jsonObject.containsKey("groupIdList")) {
            callbackParam(callback, "groupIdList参数值为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("groupIdList");
        List<String> groupIdList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // getString turns non-string elements, such as numbers, into their string form before
            // they are used as IDs.
            String groupId = jsonArray.getString(i);
            groupIdList.add(groupId);
        }
        mTIMGroupManager.getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> tIMGroupInfoResultList) {
                JSONArray groupResultList = dataModel.jsGroupInfoResultList(tIMGroupInfoResultList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupResultList", groupResultList);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 搜索群
     *
     */
    @JSMethod(uiThread = false)
    public void searchGroups(JSONObject jsonObject, final JSCallback callback) {
        // This runs before any parameter check. Without isAuth, the caller gets this message even
        // if keywordList is also missing.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!jsonObject.containsKey("keywordList")) {
            callbackParam(callback, "keywordList参数为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String keyword = jsonArray.getString(i);
            keywordList.add(keyword);
        }
        // Both search flags default to false when their keys are absent. Which fields are searched
        // is decided only by these two flags.
        Boolean isSearchGroupId = false;
        if (jsonObject.containsKey("isSearchGroupId")) {
            isSearchGroupId = jsonObject.getBooleanValue("isSearchGroupId");
        }
        Boolean isSearchGroupName = false;
        if (jsonObject.containsKey("isSearchGroupName")) {
            isSearchGroupName = jsonObject.getBooleanValue("isSearchGroupName");
        }
        V2TIMGroupSearchParam v2TIMGroupSearchParam = new V2TIMGroupSearchParam();
        v2TIMGroupSearchParam.setKeywordList(keywordList);
        v2TIMGroupSearchParam.setSearchGroupID(isSearchGroupId);
        v2TIMGroupSearchParam.setSearchGroupName(isSearchGroupName);
        mTIMGroupManager.searchGroups(v2TIMGroupSearchParam, new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> tIMGroupInfoList) {
                JSONArray groupInfoList = dataModel.jsGroupInfoList(tIMGroupInfoList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupInfoList", groupInfoList);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 修改群资料
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupInfo(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // Only groupId is required. Every other field is copied only when its key is present, so
        // one request can change a single field and leave the rest of the object unset.
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupID(groupId);
        if (jsonObject.containsKey("groupName")) {
            String groupName = jsonObject.getString("groupName");
            v2TIMGroupInfo.setGroupName(groupName);
        }
        if (jsonObject.containsKey("groupType")) {
            String groupType = jsonObject.getString("groupType");
            v2TIMGroupInfo.setGroupType(groupType);
        }
        if (jsonObject.containsKey("faceUrl")) {
            String faceUrl = jsonObject.getString("faceUrl");
            v2TIMGroupInfo.setFaceUrl(faceUrl);
        }
        if (jsonObject.containsKey("groupAddOpt")) {
            int groupAddOpt = jsonObject.getIntValue("groupAddOpt");
            v2TIMGroupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
        }
        if (jsonObject.containsKey("notification")) {
            String notification = jsonObject.getString("notification");
            v2TIMGroupInfo.setNotification(notification);
        }
        if (jsonObject.containsKey("introduction")) {
            String introduction = jsonObject.getString("introduction");
            v2TIMGroupInfo.setIntroduction(introduction);
        }
        if (jsonObject.containsKey("isAllMuted")) {
            boolean isAllMuted = jsonObject.getBooleanValue("isAllMuted");
            v2TIMGroupInfo.setAllMuted(isAllMuted);
        }
        if (jsonObject.containsKey("customInfo")) {
            JSONObject customInfo = jsonObject.getJSONObject("customInfo");
            v2TIMGroupInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
        }
        mTIMGroupManager.setGroupInfo(v2TIMGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 初始化群属性
     *
     */
    @JSMethod(uiThread = false)
    public void initGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("attributes")) {
            callbackParam(callback, "groupId和attributes参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject attributesJson = jsonObject.getJSONObject("attributes");
        // Values are read with getString, so numbers, booleans or nested objects in attributes
        // become their string form. The resulting map holds strings only.
        HashMap<String, String> attributes = new HashMap<>();
        Iterator<String> iterator = attributesJson.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = attributesJson.getString(key);
            attributes.put(key,value);
        }
        mTIMGroupManager.initGroupAttributes(groupId, attributes, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 设置群属性
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("attributes")) {
            callbackParam(callback, "groupId和attributes参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject attributesJson = jsonObject.getJSONObject("attributes");
        // The conversion is the same as in initGroupAttributes. The map holds exactly the keys
        // sent in the request.
        HashMap<String, String> attributes = new HashMap<>();
        Iterator<String> iterator = attributesJson.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = attributesJson.getString(key);
            attributes.put(key,value);
        }
        mTIMGroupManager.setGroupAttributes(groupId, attributes, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 删除群属性
     *
     */
    @JSMethod(uiThread = false)
    public void deleteGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // This is null when keyList is absent and an empty list when keyList is []. The SDK is
        // handed these two cases as different values.
        List<String> keys = null;
        if (jsonObject.containsKey("keyList")) {
            JSONArray keyList = jsonObject.getJSONArray("keyList");
            keys = new ArrayList<>();
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.getString(i);
                keys.add(key);
            }
        }
        mTIMGroupManager.deleteGroupAttributes(groupId, keys, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 获取群属性
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // This follows the same null-versus-empty rule as deleteGroupAttributes. An absent keyList
        // passes null, while [] passes an empty list.
        List<String> keys = null;
        if (jsonObject.containsKey("keyList")) {
            keys = new ArrayList<>();
            JSONArray keyList = jsonObject.getJSONArray("keyList");
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.getString(i);
                keys.add(key);
            }
        }
        mTIMGroupManager.getGroupAttributes(groupId, keys, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                Set<String> strings = stringStringMap.keySet();
                // The SDK map is flattened into an array of {key, value} objects. Element order
                // follows the map's iteration order, not the order of keyList.
                JSONArray attributeList = new JSONArray();
                for (Map.Entry<String,String> map:stringStringMap.entrySet()) {
                    String key = map.getKey();
                    String value = map.getValue();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key",key);
                    jsonObject.put("value",value);
                    attributeList.add(jsonObject);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("attributeList", attributeList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群在线人数
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupOnlineMemberCount(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMGroupManager.getGroupOnlineMemberCount(groupId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(Integer integer) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("count", integer);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群成员列表
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupMemberList(JSONObject jsonObject, final JSCallback callback) {
        // All three keys are required. nextSeq is a paging cursor: the caller sends back the
        // nextSeq from a successful reply to fetch the following page.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("filter") || !jsonObject.containsKey("nextSeq")) {
            callbackParam(callback, "groupId、filter和nextSeq参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        int filter = jsonObject.getIntValue("filter");
        // filter goes through dataModel before use, like the role and add-option values elsewhere
        // in this class.
        int hyGroupMemberFilter = dataModel.hyGroupMemberFilter(filter);
        int nextSeq = jsonObject.getIntValue("nextSeq");
        mTIMGroupManager.getGroupMemberList(groupId, hyGroupMemberFilter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackParam(callback, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONArray memberList = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberInfoResult.getMemberInfoList());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                // This cursor comes back beside the page it belongs to. The caller passes it as
                // nextSeq on the next request.
                jsonObject.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                jsonObject.put("memberList", memberList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群指定成员信息
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupMembersInfo(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("memberList")) {
            callbackParam(callback, "groupId和memberList参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONArray memberListJson = jsonObject.getJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < memberListJson.size(); i++) {
            // Member IDs are read with getString, so numeric IDs in the array are sent as strings.
            String userId = memberListJson.getString(i);
            memberList.add(userId);
        }
        mTIMGroupManager.getGroupMembersInfo(groupId, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONArray jsonArray = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("memberList", jsonArray);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 搜索群成员
     *
     */
    @JSMethod(uiThread = false)
    public void searchGroupMembers(JSONObject jsonObject, final JSCallback callback) {
        // The isAuth check runs first, as in searchGroups, so an unauthorized call never reaches
        // parameter validation.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!jsonObject.containsKey("keywordList")) {
            callbackParam(callback, "keywordList参数为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String keyword = jsonArray.getString(i);
            keywordList.add(keyword);
        }
        // This stays null when groupIdList is absent and is handed to the search parameter as
        // null. An empty array gives an empty list.
        List<String> groupIdList = null;
        if (jsonObject.containsKey("groupIdList")) {
            groupIdList = new ArrayList<>();
            JSONArray jsonArray1 = jsonObject.getJSONArray("groupIdList");
            for (int i = 0; i < jsonArray1.size(); i++) {
                String groupId = jsonArray1.getString(i);
                groupIdList.add(groupId);
            }
        }
        // All four member-search flags default to false when their keys are absent.
        Boolean isSearchMemberUserID = false;
        if (jsonObject.containsKey("isSearchMemberUserId")) {
            isSearchMemberUserID = jsonObject.getBooleanValue("isSearchMemberUserId");
        }
        Boolean isSearchMemberNickName = false;
        if (jsonObject.containsKey("isSearchMemberNickName")) {
            isSearchMemberNickName = jsonObject.getBooleanValue("isSearchMemberNickName");
        }
        Boolean isSearchMemberRemark = false;
        if (jsonObject.containsKey("isSearchMemberRemark")) {
            isSearchMemberRemark = jsonObject.getBooleanValue("isSearchMemberRemark");
        }
        Boolean isSearchMemberNameCard = false;
        if (jsonObject.containsKey("isSearchMemberNameCard")) {
            isSearchMemberNameCard = jsonObject.getBooleanValue("isSearchMemberNameCard");
        }
        V2TIMGroupMemberSearchParam v2TIMGroupMemberSearchParam = new V2TIMGroupMemberSearchParam();
        v2TIMGroupMemberSearchParam.setGroupIDList(groupIdList);
        v2TIMGroupMemberSearchParam.setKeywordList(keywordList);
        v2TIMGroupMemberSearchParam.setSearchMemberUserID(isSearchMemberUserID);
        v2TIMGroupMemberSearchParam.setSearchMemberNickName(isSearchMemberNickName);
        v2TIMGroupMemberSearchParam.setSearchMemberRemark(isSearchMemberRemark);
        v2TIMGroupMemberSearchParam.setSearchMemberNameCard(isSearchMemberNameCard);
        mTIMGroupManager.searchGroupMembers(v2TIMGroupMemberSearchParam, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
            @Override
            public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> stringListHashMap) {
                // Each key of the SDK result map becomes a property of result. Its value is that
                // key's member list converted to JSON. An empty map gives an empty result object.
                JSONObject groupMembers = new JSONObject();
                for (String stringKey:stringListHashMap.keySet()) {
                    List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos = stringListHashMap.get(stringKey);
                    groupMembers.put(stringKey, dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos));
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("result", groupMembers);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * @Description 设置群成员信息
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberInfo(JSONObject jsonObject, final JSCallback callback) {
        // info must itself carry userId. nameCard and customInfo are optional and are copied only
        // when present.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("info")) {
            callbackParam(callback, "groupId和info参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject info = jsonObject.getJSONObject("info");
        V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = new V2TIMGroupMemberFullInfo();
        String userID = info.getString("userId");
        if (userID == null) {
            return;
        }
        v2TIMGroupMemberFullInfo.setUserID(userID);
        if (info.containsKey("nameCard")) {
            String nameCard = info.getString("nameCard");
            v2TIMGroupMemberFullInfo.setNameCard(nameCard);
        }
        if (info.containsKey("customInfo")) {
            JSONObject customInfo = info.getJSONObject("customInfo");
            // customInfo goes through the same dataModel.hyCustomInfo conversion used for group
            // custom info.
            v2TIMGroupMemberFullInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
        }
        mTIMGroupManager.setGroupMemberInfo(groupId, v2TIMGroupMemberFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }
}
