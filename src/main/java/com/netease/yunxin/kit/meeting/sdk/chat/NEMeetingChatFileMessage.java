package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室文件消息 */
public class NEMeetingChatFileMessage extends NEMeetingChatMessage {}
