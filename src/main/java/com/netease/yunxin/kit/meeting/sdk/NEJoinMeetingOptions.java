package com.netease.yunxin.kit.meeting.sdk;

/** 加入会议选项 */
public class NEJoinMeetingOptions extends NEMeetingOptions {}
