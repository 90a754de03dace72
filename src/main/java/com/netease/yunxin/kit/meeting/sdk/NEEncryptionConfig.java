/*
 * Carries a media encryption type and key, both fixed once constructed.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** 媒体加密配置 */
public class NEEncryptionConfig {
  public final String encryptionType;
  public final String encryptKey;

  public NEEncryptionConfig(String encryptionType, String encryptKey) {
    this.encryptionType = encryptionType;
    this.encryptKey = encryptKey;
  }

  public JSONObject toJson() throws JSONException {
    // put with a null value drops the key, so a null field is absent from the JSON.
    return new JSONObject().put("encryptionType", encryptionType).put("encryptKey", encryptKey);
  }
}
