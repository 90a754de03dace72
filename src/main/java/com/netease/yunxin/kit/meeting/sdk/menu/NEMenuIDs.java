package com.netease.yunxin.kit.meeting.sdk.menu;

/**
 * 内建菜单项目的id, 范围为0~99, 注入的菜单id从100及以上开始(包括100)
 */
@SuppressWarnings("unused")
public interface NEMenuIDs {
    int MIC_MENU_ID = 0; // 麦克风
    int CAMERA_MENU_ID = 1; // 视频/摄像头
    int SCREEN_SHARE_MENU_ID = 2; // 共享
    int PARTICIPANTS_MENU_ID = 3; // 参会者
    int MANAGE_PARTICIPANTS_MENU_ID = 4; // 管理参会者
    /**
     * Ids 5 and 7 to 19 have no built-in item but are still inside the reserved range below 100.
     */
    int SWITCH_SHOW_TYPE_MENU_ID = 6; // 视图切换
    int INVITE_MENU_ID = 20; // 邀请
    int CHAT_MENU_ID = 21; // 聊天
    int WHITEBOARD_MENU_ID = 22; // 文档、白板、标注
    int CLOUD_RECORD_MENU_ID = 23; // 云录制
    int SECURITY_MENU_ID = 24; // 安全
    int DISCONNECT_AUDIO_MENU_ID = 25; // 断开语音
    int NOTIFY_CENTER_MENU_ID = 26; // 消息中心
    int SIP_CALL_MENU_ID = 27; // sip 邀请
    int SETTINGS_MENU_ID = 28; // 设置
    int FEEDBACK_MENU_ID = 29; // 反馈

    /**
     * Must equal NEMeetingMenuItem.FIRST_INJECTED_ITEM_ID, because validation compares against
     * that constant.
     */
    int FIRST_INJECTED_MENU_ID = 100; // Item Id available
}
