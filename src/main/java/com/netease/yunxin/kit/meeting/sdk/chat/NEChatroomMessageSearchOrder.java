package com.netease.yunxin.kit.meeting.sdk.chat;

/** 聊天室消息的搜索顺序 */
public enum NEChatroomMessageSearchOrder {

  /** 消息时间倒序 (默认) */
  NEChatroomMessageSearchOrderDesc,

  /** 消息时间正序 */
  NEChatroomMessageSearchOrderAsc,
}
