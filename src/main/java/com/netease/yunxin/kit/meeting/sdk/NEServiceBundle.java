/*
 * Service package limits, with expiry and unlimited duration encoded as sentinel values.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 服务包信息 */
public class NEServiceBundle {

  /** 服务包名称 */
  public String name;
  /** 最大会议时长（分钟），小于0表示无限制 */
  public int maxMinutes;
  /** 最大会议人数 */
  public int maxMembers;
  /** 服务到期时间戳，-1表示永不过期 */
  public long expireTimestamp;
  /** 服务提示信息 */
  public String expireTip;

  /**
   * -1 is checked first so it never counts as expired; any other timestamp before now, e.g. 0,
   * does.
   */
  public boolean isExpired() {
    return !isNeverExpired() && expireTimestamp < System.currentTimeMillis();
  }

  public boolean isUnlimited() {
    return maxMinutes < 0;
  }

  public boolean isNeverExpired() {
    return expireTimestamp == -1;
  }
}
