/*
 * Carries one history meeting as returned from the remote side, with value equality over every
 * field, so two records with the same data compare and hash alike.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingType;

import java.io.Serializable;
import java.util.Objects;

/**
 * 远端历史会议信息
 */
public class NERemoteHistoryMeeting implements Serializable {
    public long anchorId;

    public long meetingId;

    public String meetingNum;

    public String subject;

    public NEMeetingType type;

    public long roomEntryTime;

    public long roomStartTime;

    public long roomEndTime;

    public String ownerAvatar;

    public String ownerUserUuid;

    public String ownerNickname;

    /**
     * 收藏ID。favoriteId的值不为空，就是表示“当前用户”针对该历史会议的收藏记录已存在。值为空表示收藏记录不存在或当前用户没有收藏过这条会议
     */
    public Long favoriteId;

    public String timezoneId;

    /**
     * Derived only from favoriteId, which is boxed so that null can mean no favorite record
     * exists.
     */
    public boolean isFavorite() {
        return favoriteId != null;
    }

    /**
     * Every field takes part, favoriteId included, so favoriting or unfavoriting a meeting makes
     * it unequal to an earlier copy.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        NERemoteHistoryMeeting that = (NERemoteHistoryMeeting) object;
        // The enum type is compared by identity; the strings and the boxed favoriteId go through
        // Objects.equals, so null on both sides counts as equal.
        return anchorId == that.anchorId
                && meetingId == that.meetingId
                && type == that.type
                && roomEntryTime == that.roomEntryTime
                && roomStartTime == that.roomStartTime
                && roomEndTime == that.roomEndTime
                && Objects.equals(meetingNum, that.meetingNum)
                && Objects.equals(subject, that.subject)
                && Objects.equals(ownerAvatar, that.ownerAvatar)
                && Objects.equals(ownerUserUuid, that.ownerUserUuid)
                && Objects.equals(ownerNickname, that.ownerNickname)
                && Objects.equals(favoriteId, that.favoriteId)
                && Objects.equals(timezoneId, that.timezoneId);
    }

    @Override
    public int hashCode() {
        // Uses the same thirteen fields as equals; changing any of them while the object is a key
        // in a hash-based set or map leaves it under its old hash.
        return Objects.hash(
                anchorId,
                meetingId,
                meetingNum,
                subject,
                type,
                roomEntryTime,
                roomStartTime,
                roomEndTime,
                ownerAvatar,
                ownerUserUuid,
                ownerNickname,
                favoriteId,
                timezoneId);
    }
}
