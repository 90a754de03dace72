/*
 * One identity provider a corporation offers for login. fromJson returns null when id or type is
 * missing or cannot be read as an int.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import org.json.JSONObject;

public class NEMeetingIdpInfo {

  private static final int typeOAuth2 = 1;

  public final String name;
  public final int id;
  public final int type;

  public NEMeetingIdpInfo(String name, int id, int type) {
    this.name = name;
    this.id = id;
    this.type = type;
  }

  public boolean isOAuth2() {
    // Only type 1 counts as OAuth2.
    return type == typeOAuth2;
  }

  public static NEMeetingIdpInfo fromJson(JSONObject object) {
    try {
      return new NEMeetingIdpInfo(JSONUtils.getString(object, "name"), object.getInt("id"), object.getInt("type"));
    } catch (Exception e) {
      return null;
    }
  }


}
