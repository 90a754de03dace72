package com.netease.yunxin.kit.meeting.ui;

/** 会议问题反馈界面 */
public class NEFeedbackActivity extends NECommonActivity {
}
