/*
 * Meeting roles, each carrying an integer code equal to its declaration position, from HOST at 0
 * to GUEST at 3.
 */
package com.netease.yunxin.kit.meeting.sdk;

public enum NEMeetingRoleType {

  /** 主持人 */
  HOST(0),

  /** 联席主持人 */
  COHOST(1),

  /** 成员(默认) */
  MEMBER(2),

  /** 房客，免登录入会成员 */
  GUEST(3);

  private final int roleType;

  NEMeetingRoleType(int roleType) {
    this.roleType = roleType;
  }

  public int getRoleType() {
    return roleType;
  }
}
