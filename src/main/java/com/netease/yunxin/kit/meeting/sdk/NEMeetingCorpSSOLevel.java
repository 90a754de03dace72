package com.netease.yunxin.kit.meeting.sdk;

/**
 * 企业登录验证等级
 */
public enum NEMeetingCorpSSOLevel {
  /**
   * 无验证
   */
  NONE,
  /**
   * 选择性验证
   */
  OPTIONAL,
  /**
   * 强制验证
   */
  FORCE
}
