/*
 * Holds one web app's details and turns them into a JSONObject, nesting the icon's own JSON.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

import java.io.Serializable;

import org.json.JSONObject;

public class NEMeetingWebAppItem implements Serializable {
  public String pluginId; // 小程序id
  public String name; // 小程序名称
  public NEMeetingWebAppIconItem icon; // 小程序图标
  public String description; // 小程序描述
  public NEMeetingWebAppItemType type; // 小程序类型, [0:官方, 1:团队]
  public String homeUrl; // 小程序首页
  public String sessionId; // 小程序的sessionId

  public JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("pluginId", pluginId);
      jsonObject.put("name", name);
      jsonObject.put("icon", icon.toJson());
      jsonObject.put("description", description);
      // The enum ordinal is sent, so OFFICIAL becomes 0 and CORPORATE becomes 1, matching the
      // field comment.
      jsonObject.put("type", type.ordinal());
      jsonObject.put("homeUrl", homeUrl);
      jsonObject.put("sessionId", sessionId);
    }catch (Exception e){}
    return jsonObject;
  }
}
