/*
 * Carries one meeting invitation: the meeting number, the inviter's name and avatar, the subject,
 * and whether the invite arrives before the meeting starts.
 */
package com.netease.yunxin.kit.meeting.impl.model;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingInviteInfo;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

public class MeetingInviteInfo extends NEMeetingInviteInfo {
    public MeetingInviteInfo(String meetingNum, String inviterName, String inviterAvatar, String subject, boolean isPreMeetingInvitation) {
        super(meetingNum, inviterName, inviterAvatar, subject, isPreMeetingInvitation);
    }

    /**
     * Returns null for a null object. The JSON key preMeetingInvitation feeds the
     * isPreMeetingInvitation constructor argument.
     */
    public static MeetingInviteInfo fromJson(JSONObject data) {
        if (data != null) {
            return new MeetingInviteInfo(
                JSONUtils.getString(data, "meetingNum"),
                JSONUtils.getString(data, "inviterName"),
                JSONUtils.getString(data, "inviterAvatar"),
                JSONUtils.getString(data, "subject"),
                JSONUtils.getBoolean(data, "preMeetingInvitation")
            );
        }
        return null;
    }
}
