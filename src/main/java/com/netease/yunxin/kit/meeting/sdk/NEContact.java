/*
 * Describes one contact by user id, name, avatar, department and phone number, built from a JSON
 * object by fromJson and exposed through plain getters and setters.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

/**
 * @api_category public
 * @platform Android
 */
public class NEContact {
  private String userUuid;
  private String name;
  private String avatar;
  private String dept;
  private String phoneNumber;

  public NEContact(String userUuid, String name, String avatar, String dept, String phoneNumber) {
    this.userUuid = userUuid;
    this.name = name;
    this.avatar = avatar;
    this.dept = dept;
    this.phoneNumber = phoneNumber;
  }

  /**
   * Returns null instead of throwing when parsing fails. userUuid is read strictly with getString,
   * so a missing id or a null object gives null, while the other four fields go through
   * JSONUtils.getString.
   */
  public static NEContact fromJson(JSONObject jsonObject) {
    try {
      return new NEContact(
          jsonObject.getString("userUuid"),
          JSONUtils.getString(jsonObject, "name"),
          JSONUtils.getString(jsonObject, "avatar"),
          JSONUtils.getString(jsonObject, "dept"),
          JSONUtils.getString(jsonObject, "phoneNumber"));
    } catch (Exception ignored) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "NEContact{"
        + "userUuid='"
        + userUuid
        + '\''
        + ", name='"
        + name
        + '\''
        + ", avatar='"
        + avatar
        + '\''
        + ", dept='"
        + dept
        + '\''
        + ", phoneNumber='"
        + phoneNumber
        + '\''
        + '}';
  }

  public String getAvatar() {
    return avatar;
  }

  public String getDept() {
    return dept;
  }

  public String getName() {
    return name;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getUserUuid() {
    return userUuid;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setDept(String dept) {
    this.dept = dept;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  /**
   * Setters change fields freely after construction; nothing checks userUuid again.
   */
  public void setUserUuid(String userUuid) {
    this.userUuid = userUuid;
  }
}
