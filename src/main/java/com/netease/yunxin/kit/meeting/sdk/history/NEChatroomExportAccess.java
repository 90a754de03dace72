package com.netease.yunxin.kit.meeting.sdk.history;

/**
 * 房间聊天记录导出权限
 */
public enum NEChatroomExportAccess {
    /**
     * UNKNOWN means access could not be determined; it is not a refusal.
     */
    UNKNOWN, // 未知(例如：网络错误等)
    AVAILABLE, // 有权限(例如：就算聊天记录为空也算有权限)
    NO_PERMISSION, // 无权限
    OUT_OF_DATE // 已过期
}
