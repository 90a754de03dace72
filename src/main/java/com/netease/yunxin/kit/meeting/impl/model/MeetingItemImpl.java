/*
 * Holds a scheduled meeting that can be parsed from JSON, edited, and turned back into JSON. The
 * JSON constructor fills the fields and the nested settings, controls, live, recurrence, members,
 * role bindings, cloud recording and interpretation data. Setters let a caller edit the item, and
 * toJson writes it out again as a JSONObject. The field initialisers use the same defaults that
 * the parser uses for absent booleans, so an empty item and one parsed from sparse JSON start with
 * the same flags. Getters and setters only store and return references.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NECloudRecordConfig;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingAudioControl;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingControl;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItem;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemLive;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemSetting;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemStatus;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRecurringRule;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRoleType;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingType;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingVideoControl;
import com.netease.yunxin.kit.meeting.sdk.NEScheduledMember;
import com.netease.yunxin.kit.meeting.sdk.interpretation.NEMeetingInterpretationSettings;
import com.netease.yunxin.kit.meeting.sdk.interpretation.NEMeetingInterpreter;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingItemImpl implements NEMeetingItem {

    private long meetingId;
    private String meetingNum;
    private String shortMeetingNum;
    private String subject;
    private String password;
    private long startTime;
    private long endTime;
    /**
     * By default noSip is true, join before host is allowed, and waiting room and guest join are
     * off; the JSON constructor falls back to these same values.
     */
    private boolean noSip = true;
    /**
     * Stays invalid until the JSON constructor assigns a status, because no setter exists for it.
     */
    private NEMeetingItemStatus status = NEMeetingItemStatus.invalid;
    private boolean waitingRoomEnabled = false;
    private boolean enableJoinBeforeHost = true;
    private boolean enableGuestJoin = false;
    private List<NEScheduledMember> scheduledMemberList;
    private NEMeetingItemLive live;
    private NEMeetingRecurringRule recurringRule;
    private NEMeetingItemSetting setting;
    private NEMeetingType meetingType;
    /**
     * Keys are copied unchanged to and from the roleBinds JSON object; each value is a role type.
     */
    private Map<String, NEMeetingRoleType> roleBinds;
    private String extraData;
    private String ownerUserUuid;
    private String ownerNickname;
    private String inviteUrl;
    private String timezoneId;
    private NECloudRecordConfig cloudRecordConfig;
    private NEMeetingInterpretationSettings interpretationSettings;
    private String sipCid;

    /**
     * Writes the fields in a fixed order of puts. A JSONException from any put skips the remaining
     * puts, and the partly filled object is still returned. With org.json, putting a null value
     * leaves that key out, so unset strings such as extraData, timezoneId or sipCid are simply
     * absent.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("meetingId", meetingId);
            json.put("meetingNum", meetingNum);
            json.put("subject", subject);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("password", password);
            json.put("noSip", noSip);
            json.put("waitingRoomEnabled", waitingRoomEnabled);
            json.put("enableJoinBeforeHost", enableJoinBeforeHost);
            json.put("enableGuestJoin", enableGuestJoin);
            json.put("extraData", extraData);
            // Entries whose role is null are dropped; each remaining role is written as its
            // getRoleType() number.
            if (roleBinds != null) {
                JSONObject jsonRoleBinds = new JSONObject();
                for (String key : roleBinds.keySet()) {
                    NEMeetingRoleType type = roleBinds.get(key);
                    if (type != null) {
                        jsonRoleBinds.put(key, type.getRoleType());
                    }
                }
                json.put("roleBinds", jsonRoleBinds);
            }
            if (setting != null) {
                JSONObject jsonSettings = new JSONObject();
                jsonSettings.put("cloudRecordOn", setting.cloudRecordOn);
                // The controls array is written only when there is at least one control, and each
                // control serialises itself through its own toJson.
                if (setting.controls != null && !setting.controls.isEmpty()) {
                    JSONArray jsonControls = new JSONArray();
                    for (int i = 0; i < setting.controls.size(); i++) {
                        jsonControls.put(setting.controls.get(i).toJson());
                    }
                    jsonSettings.put("controls", jsonControls);
                }
                json.put("settings", jsonSettings);
            }

            // Status is sent as its ordinal, or 0 when null.
            json.put("status", status != null ? status.ordinal() : 0);

            if (live != null) {
                JSONObject jsonLiveData = new JSONObject();
                jsonLiveData.put("enable", live.isEnable());
                // The access level must be non-null here, and it is sent as its state value.
                jsonLiveData.put("liveWebAccessControlLevel", live.getLiveWebAccessControlLevel().getState());
                json.put("live", jsonLiveData);
            }

            if (recurringRule != null) {
                json.put("recurringRule", recurringRule.toJson());
            }

            // Each member becomes an object with userUuid and role. An empty list writes nothing,
            // the same as null.
            if (scheduledMemberList != null && !scheduledMemberList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (NEScheduledMember member : scheduledMemberList) {
                    JSONObject object = new JSONObject();
                    object.put("userUuid", member.getUserUuid());
                    object.put("role", member.getRole());
                    jsonArray.put(object);
                }
                json.put("scheduledMemberList", jsonArray);
            }
            json.put("timezoneId", timezoneId);

            // Interpreters are keyed by userId, and each maps to the two-element array [firstLang,
            // secondLang]. For example, u1 translating zh and en gives interpreters {u1: [zh,
            // en]}. Two interpreters with the same userId leave only the later one, because put
            // replaces the key. getInterpreterList must be non-null.
            if (interpretationSettings != null) {
                JSONObject jsonInterpreters = new JSONObject();
                for (NEMeetingInterpreter interpreter : interpretationSettings.getInterpreterList()) {
                    JSONArray interpreterLanguages = new JSONArray();
                    interpreterLanguages.put(interpreter.firstLang);
                    interpreterLanguages.put(interpreter.secondLang);

                    jsonInterpreters.put(interpreter.userId, interpreterLanguages);
                }

                JSONObject jsonInterpretation = new JSONObject();
                jsonInterpretation.put("interpreters", jsonInterpreters);
                json.put("interpretation", jsonInterpretation);
            }

            if (cloudRecordConfig != null) {
                json.put("cloudRecordConfig", cloudRecordConfig.toJson());
            }

            json.put("sipCid", sipCid);

        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Parses server JSON into this item. meetingId and meetingNum use the strict getters, so if
     * either is missing, the JSONException jumps to the catch and every field after the failing
     * read keeps its initial value. Other keys use opt readers or JSONUtils, so their absence does
     * not stop parsing.
     */
    public MeetingItemImpl(JSONObject data) {
        try {
            meetingId = data.getLong("meetingId");
            ownerUserUuid = JSONUtils.getString(data, "ownerUserUuid");
            ownerNickname = JSONUtils.getString(data, "ownerNickname");
            // The integer code becomes an NEMeetingType through fromValue and is 0 when absent.
            meetingType = NEMeetingType.fromValue(data.optInt("meetingType"));
            meetingNum = data.getString("meetingNum");
            shortMeetingNum = JSONUtils.getString(data, "shortMeetingNum");
            subject = JSONUtils.getString(data, "subject");
            inviteUrl = JSONUtils.getString(data, "inviteUrl");
            password = JSONUtils.getString(data, "password");
            extraData = JSONUtils.getString(data, "extraData");
            startTime = data.optLong("startTime");
            endTime = data.optLong("endTime");
            // Absent booleans fall back to the same defaults as the field initialisers.
            noSip = data.optBoolean("noSip", true);
            waitingRoomEnabled = data.optBoolean("waitingRoomEnabled", false);
            enableJoinBeforeHost = data.optBoolean("enableJoinBeforeHost", true);
            enableGuestJoin = data.optBoolean("enableGuestJoin", false);

            // Each role value is an int used as an index into NEMeetingRoleType.values(), so it
            // must be a valid position in that enum; absent or non-numeric values read as 0 and
            // select the first constant.
            JSONObject roleBinds = data.optJSONObject("roleBinds");
            if (roleBinds != null) {
                this.roleBinds = new HashMap<>();
                Iterator<String> iterator = roleBinds.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int roleType = roleBinds.optInt(key);
                    this.roleBinds.put(key, NEMeetingRoleType.values()[roleType]);
                }
            }

            JSONObject settings = data.optJSONObject("settings");
            if (settings != null) {
                setting = new NEMeetingItemSetting();
                setting.cloudRecordOn = settings.optBoolean("cloudRecordOn", false);
                JSONArray controls = settings.optJSONArray("controls");
                // Controls are chosen by their type string. Audio and video types build the
                // matching control; any other type is skipped, so controlList can be shorter than
                // the array. getJSONObject throws for a non-object entry, which ends the whole
                // parse in the catch.
                if (controls != null && controls.length() > 0) {
                    List<NEMeetingControl> controlList = new ArrayList<>(controls.length());
                    for (int i = 0; i < controls.length(); i++) {
                        JSONObject control = controls.getJSONObject(i);
                        String type = JSONUtils.getString(control, "type");
                        switch (type) {
                        case NEMeetingControl.controlTypeAudio:
                            controlList.add(new NEMeetingAudioControl().fromJson(control));
                            break;
                        case NEMeetingControl.controlTypeVideo:
                            controlList.add(new NEMeetingVideoControl().fromJson(control));
                            break;
                        default:
                            break;
                        }
                    }
                    setting.controls = controlList;
                }
            }

            // The status code goes through NEMeetingItemStatus.of and is 0 when the key is absent.
            status = NEMeetingItemStatus.of(data.optInt("status"));

            // live and recurringRule are reassigned whenever parsing reaches them. Their factories
            // receive null when a key is absent or not an object.
            live = MeetingItemLiveImpl.fromJson(data.optJSONObject("live"));

            recurringRule = NEMeetingRecurringRule.fromJson(data.optJSONObject("recurringRule"));


            // The member list is created only for an array with entries. A non-object entry makes
            // getJSONObject throw, and the rest of the fields are left unparsed.
            JSONArray scheduledMemberArray = data.optJSONArray("scheduledMemberList");
            if (scheduledMemberArray != null && scheduledMemberArray.length() > 0) {
                scheduledMemberList = new ArrayList<>();
                for (int i = 0; i < scheduledMemberArray.length(); i++) {
                    JSONObject memberObject = scheduledMemberArray.getJSONObject(i);
                    scheduledMemberList.add(NEScheduledMember.fromJson(memberObject));
                }
            }
            timezoneId = JSONUtils.getString(data,"timezoneId");
            JSONObject jsonCloudRecordConfig = data.optJSONObject("cloudRecordConfig");
            if (jsonCloudRecordConfig != null) {
                cloudRecordConfig = NECloudRecordConfig.fromJson(jsonCloudRecordConfig);
            }

            // Only arrays of exactly two languages are kept. For example, {u1: [zh, en]} adds u1
            // translating between zh and en, while [zh] or a three-element array is skipped. The
            // settings object is created as soon as interpreters is present, even if no entry
            // passes.
            JSONObject jsonInterpretationSettings = data.optJSONObject("interpretation");
            if (jsonInterpretationSettings != null) {
                JSONObject interpreters = jsonInterpretationSettings.optJSONObject("interpreters");
                if (interpreters != null) {
                    interpretationSettings = new NEMeetingInterpretationSettings(new ArrayList<NEMeetingInterpreter>());

                    Iterator<String> iterator = interpreters.keys();
                    while (iterator.hasNext()) {
                        String userId = iterator.next();
                        JSONArray interpreterLanguages = interpreters.optJSONArray(userId);
                        if (interpreterLanguages != null && interpreterLanguages.length() == 2) {
                            String firstLang = interpreterLanguages.optString(0);
                            String secondLang = interpreterLanguages.optString(1);
                            interpretationSettings.addInterpreter(userId, firstLang, secondLang);
                        }
                    }
                }
            }
            sipCid = JSONUtils.getString(data, "sipCid");
        }catch (JSONException e) {

        }
    }


    /**
     * Creates an empty item for a caller to fill through setters, with every field at its
     * initialiser default.
     */
    public MeetingItemImpl() {

    }

    @Override
    public NECloudRecordConfig getCloudRecordConfig() {
        return cloudRecordConfig;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public NEMeetingInterpretationSettings getInterpretationSettings() {
        return interpretationSettings;
    }

    @Override
    public String getInviteUrl() {
        return inviteUrl;
    }

    @Override
    public NEMeetingItemLive getLive() {
        return live;
    }

    @Override
    public long getMeetingId() {
        return meetingId;
    }

    @Override
    public String getMeetingNum() {
        return meetingNum;
    }

    @Override
    public NEMeetingType getMeetingType() {
        return meetingType;
    }

    @Override
    public String getOwnerNickname() {
        return ownerNickname;
    }

    @Override
    public String getOwnerUserUuid() {
        return ownerUserUuid;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public NEMeetingRecurringRule getRecurringRule() {
        return recurringRule;
    }

    /**
     * Returns the stored map, not a copy, so changes made through it show up in later toJson
     * output.
     */
    @Override
    public Map<String, NEMeetingRoleType> getRoleBinds() {
        return roleBinds;
    }

    /**
     * Returns the stored list itself; adding or removing members through it changes this item.
     */
    @Override
    public List<NEScheduledMember> getScheduledMemberList() {
        return scheduledMemberList;
    }

    @Override
    public NEMeetingItemSetting getSetting() {
        return setting;
    }

    @Override
    public String getShortMeetingNum() {
        return shortMeetingNum;
    }

    @Override
    public String getSipCid() {
        return sipCid;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public NEMeetingItemStatus getStatus() {
        return status;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getTimezoneId() {
        return timezoneId;
    }

    @Override
    public boolean isEnableJoinBeforeHost() {
        return enableJoinBeforeHost;
    }

    @Override
    public boolean isGuestJoinEnabled() {
        return enableGuestJoin;
    }

    @Override
    public boolean isWaitingRoomEnabled() {
        return waitingRoomEnabled;
    }

    /**
     * Reports the SIP flag, which is true for items built empty or parsed without a noSip key.
     */
    @Override
    public boolean noSip() {
        return noSip;
    }

    @Override
    public void setCloudRecordConfig(NECloudRecordConfig cloudRecordConfig) {
        this.cloudRecordConfig = cloudRecordConfig;
    }

    @Override
    public void setEnableGuestJoin(boolean enable) {
        this.enableGuestJoin = enable;
    }

    @Override
    public void setEnableJoinBeforeHost(boolean enableJoinBeforeHost) {
        this.enableJoinBeforeHost = enableJoinBeforeHost;
    }

    /**
     * Setters that return NEMeetingItem hand back this so calls can be chained; the void setters
     * cannot be chained.
     */
    @Override
    public NEMeetingItem setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public void setInterpretationSettings(NEMeetingInterpretationSettings interpretationSettings) {
        this.interpretationSettings = interpretationSettings;
    }

    @Override
    public NEMeetingItem setLive(NEMeetingItemLive live) {
        this.live = live;
        return this;
    }

    @Override
    public NEMeetingItem setMeetingId(long meetingId) {
        this.meetingId = meetingId;
        return this;
    }

    @Override
    public NEMeetingItem setMeetingNum(String meetingNum) {
        this.meetingNum = meetingNum;
        return this;
    }

    @Override
    public NEMeetingItem setNoSip(boolean noSip) {
        this.noSip = noSip;
        return this;
    }

    @Override
    public NEMeetingItem setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public NEMeetingItem setRecurringRule(NEMeetingRecurringRule recurringRule) {
        this.recurringRule = recurringRule;
        return this;
    }

    /**
     * Stores the caller's map itself, so later edits to that map change what toJson writes.
     */
    @Override
    public void setRoleBinds(Map<String, NEMeetingRoleType> roleBinds) {
        this.roleBinds = roleBinds;
    }

    /**
     * Keeps the caller's list reference, so toJson reflects any later changes to that list.
     */
    @Override
    public void setScheduledMemberList(List<NEScheduledMember> scheduledMemberList) {
        this.scheduledMemberList = scheduledMemberList;
    }

    @Override
    public NEMeetingItem setSetting(NEMeetingItemSetting setting) {
        this.setting = setting;
        return this;
    }

    @Override
    public NEMeetingItem setShortMeetingNum(String shortMeetingNum) {
        this.shortMeetingNum = shortMeetingNum;
        return this;
    }

    @Override
    public void setSipCid(String sipCid) {
        this.sipCid = sipCid;
    }

    @Override
    public NEMeetingItem setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public NEMeetingItem setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * The value is written by toJson unchanged and is left out when null.
     */
    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    @Override
    public void setWaitingRoomEnabled(boolean waitingRoomEnabled) {
        this.waitingRoomEnabled = waitingRoomEnabled;
    }
}
