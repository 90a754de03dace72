/*
 * Watermark text fields, serialized by toJson into one JSON object.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** 水印内容 */
public class NEWatermarkConfig {
  public String name;
  public String phone;
  public String email;
  public String jobNumber;

  public JSONObject toJson() throws JSONException {
    // Null fields are dropped, since JSONObject.put removes a key given null.
    return new JSONObject()
        .put("name", name)
        .put("phone", phone)
        .put("email", email)
        .put("jobNumber", jobNumber);
  }
}
