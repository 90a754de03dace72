/*
 * Holds method-name strings for calls sent to the Flutter side. The meeting service passes two of
 * them to invokeMethod, so changing a value changes which call the other side receives.
 */
package com.netease.yunxin.kit.meeting.impl;

public final class NEMethodNamConstant {
    public static final String UPDATE_INJECTED_MENU_ITEM = "updateInjectedMenuItem";
    public static final String GET_CURRENT_MEETING_INFO_METHOD_NAME = "getCurrentMeetingInfo";
    public static final String FETCH_CHATROOM_HISTORY_MESSAGE_LIST = "fetchChatroomHistoryMessageList";

    public static final String CLEAR_LOCAL_HISTORY_MEETING_LIST = "clearLocalHistoryMeetingList";
    public static final String GET_LOCAL_HISTORY_MEETING_LIST = "getLocalHistoryMeetingList";

    public static final String GET_MEETING_CLOUD_RECORD_LIST = "getMeetingCloudRecordList";
}
