package com.netease.yunxin.kit.meeting.sdk.chat;

/** 会议聊天室图片消息 */
public class NEMeetingChatImageMessage extends NEMeetingChatMessage {}
