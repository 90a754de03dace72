/*
 * Holds push configuration as plain string fields grouped by name prefix (ids, keys and
 * certificate names) plus one boolean flag, and flattens them into a single JSONObject. Callers
 * fill the fields with the setters and then call toJson. The getters and setters only read and
 * write the fields, with no validation and no defaults beyond Java's null and false.
 */
package com.netease.yunxin.kit.meeting.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class NEMeetingMixPushConfig {
  /**
   * String fields start as null and stay so until their setter runs. Null ones are dropped from
   * toJson's output, while an empty string is kept and written.
   */
  private String xmAppId;
  private String xmAppKey;
  private String xmCertificateName;
  private String hwAppId;
  private String hwCertificateName;
  private String mzAppId;
  private String mzAppKey;
  private String mzCertificateName;
  private String fcmCertificateName;
  private String vivoCertificateName;
  private String oppoAppId;
  private String oppoAppKey;
  private String oppoAppSecret;
  private String oppoCertificateName;
  private String honorCertificateName;
  /**
   * Defaults to false until setAutoSelectPushType is called. Unlike the string fields it is a
   * primitive, so toJson always writes it.
   */
  private boolean autoSelectPushType;

  /**
   * Builds a new object on each call with one key per field, each key spelled like its field.
   * org.json's put removes the key when the value is null, so a string field that was never set is
   * absent from the result rather than present as null. For example, a config with only xmAppId
   * set yields just xmAppId and autoSelectPushType. The JSONException comes from put's signature;
   * the keys here are all non-null literals.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("xmAppId", xmAppId);
    json.put("xmAppKey", xmAppKey);
    json.put("xmCertificateName", xmCertificateName);
    json.put("hwAppId", hwAppId);
    json.put("hwCertificateName", hwCertificateName);
    json.put("mzAppId", mzAppId);
    json.put("mzAppKey", mzAppKey);
    json.put("mzCertificateName", mzCertificateName);
    json.put("fcmCertificateName", fcmCertificateName);
    json.put("vivoCertificateName", vivoCertificateName);
    json.put("oppoAppId", oppoAppId);
    json.put("oppoAppKey", oppoAppKey);
    json.put("oppoAppSecret", oppoAppSecret);
    json.put("oppoCertificateName", oppoCertificateName);
    json.put("honorCertificateName", honorCertificateName);
    // Written as a JSON boolean, so the output carries this key even for a freshly created config.
    json.put("autoSelectPushType", autoSelectPushType);
    return json;
  }

  public String getFcmCertificateName() {
    return fcmCertificateName;
  }

  public String getHonorCertificateName() {
    return honorCertificateName;
  }

  public String getHwAppId() {
    return hwAppId;
  }

  public String getHwCertificateName() {
    return hwCertificateName;
  }

  public String getMzAppId() {
    return mzAppId;
  }

  public String getMzAppKey() {
    return mzAppKey;
  }

  public String getMzCertificateName() {
    return mzCertificateName;
  }

  public String getOppoAppId() {
    return oppoAppId;
  }

  public String getOppoAppKey() {
    return oppoAppKey;
  }

  public String getOppoAppSecret() {
    return oppoAppSecret;
  }

  public String getOppoCertificateName() {
    return oppoCertificateName;
  }

  public String getVivoCertificateName() {
    return vivoCertificateName;
  }

  public String getXmAppId() {
    return xmAppId;
  }

  public String getXmAppKey() {
    return xmAppKey;
  }

  public String getXmCertificateName() {
    return xmCertificateName;
  }

  public boolean isAutoSelectPushType() {
    return autoSelectPushType;
  }

  public void setAutoSelectPushType(boolean autoSelectPushType) {
    this.autoSelectPushType = autoSelectPushType;
  }

  public void setFcmCertificateName(String fcmCertificateName) {
    this.fcmCertificateName = fcmCertificateName;
  }

  public void setHonorCertificateName(String honorCertificateName) {
    this.honorCertificateName = honorCertificateName;
  }

  public void setHwAppId(String hwAppId) {
    this.hwAppId = hwAppId;
  }

  public void setHwCertificateName(String hwCertificateName) {
    this.hwCertificateName = hwCertificateName;
  }

  public void setMzAppId(String mzAppId) {
    this.mzAppId = mzAppId;
  }

  public void setMzAppKey(String mzAppKey) {
    this.mzAppKey = mzAppKey;
  }

  public void setMzCertificateName(String mzCertificateName) {
    this.mzCertificateName = mzCertificateName;
  }

  public void setOppoAppId(String oppoAppId) {
    this.oppoAppId = oppoAppId;
  }

  public void setOppoAppKey(String oppoAppKey) {
    this.oppoAppKey = oppoAppKey;
  }

  public void setOppoAppSecret(String oppoAppSecret) {
    this.oppoAppSecret = oppoAppSecret;
  }

  public void setOppoCertificateName(String oppoCertificateName) {
    this.oppoCertificateName = oppoCertificateName;
  }

  public void setVivoCertificateName(String vivoCertificateName) {
    this.vivoCertificateName = vivoCertificateName;
  }

  public void setXmAppId(String xmAppId) {
    this.xmAppId = xmAppId;
  }

  public void setXmAppKey(String xmAppKey) {
    this.xmAppKey = xmAppKey;
  }

  public void setXmCertificateName(String xmCertificateName) {
    this.xmCertificateName = xmCertificateName;
  }
}
