/*
 * Extra details of one history meeting: the web apps it used and its chat record info.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

import java.io.Serializable;
import java.util.List;

/**
 * 远端历史会议详情
 */
public class NERemoteHistoryMeetingDetail implements Serializable {

    public List<NEMeetingWebAppItem> pluginInfoList;
    /**
     * 房间聊天记录信息
     */
    public NEChatroomInfo chatroomInfo;
}
