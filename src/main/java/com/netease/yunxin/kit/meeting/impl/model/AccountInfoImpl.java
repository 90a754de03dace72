/*
 * Fills an account description from a JSON payload. Several inherited fields come in alias pairs
 * that receive the same value. An optional nested serviceBundle object becomes an NEServiceBundle
 * that holds plan limits and expiry.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NEAccountInfo;
import com.netease.yunxin.kit.meeting.sdk.NEServiceBundle;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

public class AccountInfoImpl extends NEAccountInfo {

    public AccountInfoImpl(JSONObject data) {
        // A null payload leaves every inherited field at whatever the superclass gives it.
        if (data != null) {
            // Chained assignment stores one read into both fields, so the private meeting number
            // also becomes meetingNum. The next three lines pair the short number, account name
            // with nickname, and account id with user uuid in the same way.
            this.privateMeetingNum = this.meetingNum = JSONUtils.getString(data, "privateMeetingNum");
            this.privateShortMeetingNum = this.shortMeetingNum = JSONUtils.getString(data, "privateShortMeetingNum");
            this.accountName = this.nickname = JSONUtils.getString(data, "nickname");
            this.accountId = this.userUuid = JSONUtils.getString(data, "userUuid");
            this.userToken = JSONUtils.getString(data, "userToken");
            this.corpName = JSONUtils.getString(data, "corpName");
            this.avatar = JSONUtils.getString(data, "avatar");
            this.phoneNumber = JSONUtils.getString(data, "phoneNumber");
            this.email = JSONUtils.getString(data, "email");
            this.isInitialPassword = JSONUtils.getBoolean(data, "isInitialPassword");
            this.isAnonymous = JSONUtils.getBoolean(data, "isAnonymous");
            JSONObject jsonSB = data.optJSONObject("serviceBundle");
            // serviceBundle is created only when the key holds an object, and its numeric limits
            // read as 0 when absent.
            if (jsonSB != null) {
                serviceBundle = new NEServiceBundle();
                serviceBundle.name = JSONUtils.getString(jsonSB, "name");
                serviceBundle.maxMinutes = jsonSB.optInt("maxMinutes");
                serviceBundle.maxMembers = jsonSB.optInt("maxMembers");
                serviceBundle.expireTimestamp = jsonSB.optLong("expireTimestamp");
                serviceBundle.expireTip = JSONUtils.getString(jsonSB, "expireTip");
            }
        }
    }
}
