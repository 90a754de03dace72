/*
 * Holds whether cloud recording may be enabled and which strategy it uses, and converts both to
 * and from JSON, storing the strategy by its getValue() code.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 云录制配置及状态信息
 * @api_category public
 * @platform Android
 * */
public class NECloudRecordConfig implements Serializable {
  /**
   * 是否允许开启云录制
   */
  private boolean enable;

  /**
   * 云录制策略
   */
  private NERecordStrategyType recordStrategy;

  /**
   * Defaults to recording disabled with the HOST_JOIN strategy.
   */
  public NECloudRecordConfig() {
    this.enable = false;
    this.recordStrategy = NERecordStrategyType.HOST_JOIN;
  }

  public NECloudRecordConfig(boolean enable, NERecordStrategyType recordStrategy) {
    this.enable = enable;
    this.recordStrategy = recordStrategy;
  }

  public JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    // Errors are swallowed, so a null strategy yields an object holding only "enable".
    try {
      jsonObject.put("enable", this.enable);
      jsonObject.put("recordStrategy", this.recordStrategy.getValue());
    } catch (Exception ignored) {
    }

    return jsonObject;
  }

  public static NECloudRecordConfig fromJson(JSONObject jsonObject) {
    // A null input gives null rather than a default config.
    if (jsonObject == null) {
      return null;
    }

    // A missing "enable" reads as false; the strategy code is mapped back through
    // NERecordStrategyType.fromValue.
    boolean enable = JSONUtils.getBoolean(jsonObject, "enable", false);
    Integer recordStrategy = JSONUtils.getInteger(jsonObject, "recordStrategy");
    return new NECloudRecordConfig(enable, NERecordStrategyType.fromValue(recordStrategy));
  }

  public NERecordStrategyType getRecordStrategy() {
    return recordStrategy;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public void setRecordStrategy(NERecordStrategyType strategyType) {
    recordStrategy = strategyType;
  }
}
