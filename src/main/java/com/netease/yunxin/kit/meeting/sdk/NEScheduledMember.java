/*
 * Holds one scheduled-meeting member's user id and role, built directly or parsed from a JSON
 * object, with both fields mutable afterwards.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

/** 预约会议成员信息 */
public class NEScheduledMember {
  /** 用户账号 */
  private String userUuid;
  /** 用户角色 */
  private String role;

  public NEScheduledMember(String userUuid, String role) {
    this.userUuid = userUuid;
    this.role = role;
  }

  /**
   * A null object yields null instead of a member; otherwise the "userUuid" and "role" keys supply
   * the two fields.
   */
  public static NEScheduledMember fromJson(JSONObject obj) {
    if (obj == null) {
      return null;
    }
    String userUuId = JSONUtils.getString(obj, "userUuid");
    String role = JSONUtils.getString(obj, "role");
    return new NEScheduledMember(userUuId, role);
  }

  public String getRole() {
    return role;
  }

  public String getUserUuid() {
    return userUuid;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public void setUserUuid(String userUuid) {
    this.userUuid = userUuid;
  }
}
