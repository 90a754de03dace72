/*
 * Immutable member-editing limits for scheduled meetings: whether editing is supported, the
 * invitee cap and the co-host cap, all fixed at construction.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议成员编辑配置 */
public class NEScheduledMemberConfig {

  /** 是否支持会议成员编辑 false:不支持；true支持 */
  public final boolean isSupported;
  /** 预定会议被邀请人数上限 */
  public final int scheduleMemberMax;
  /** 预定会议联席主持人人数上限 */
  public final int coHostLimit;

  public NEScheduledMemberConfig(boolean isSupported, int scheduleMemberMax, int coHostLimit) {
    this.isSupported = isSupported;
    this.scheduleMemberMax = scheduleMemberMax;
    this.coHostLimit = coHostLimit;
  }
}
