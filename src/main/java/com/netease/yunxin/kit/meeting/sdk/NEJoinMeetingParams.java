package com.netease.yunxin.kit.meeting.sdk;

/** 加入会议参数 */
public class NEJoinMeetingParams extends NEMeetingParams {}
