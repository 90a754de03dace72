package com.netease.yunxin.kit.meeting.sdk;

/**
 * @api_category public
 * @platform Android
 */
public class NEMeetingChatroomConfig {

    /** 是否允许发送图片消息 */
    public boolean enableImageMessage = true;

    /** 是否允许发送文件消息 */
    public boolean enableFileMessage = true;
}
