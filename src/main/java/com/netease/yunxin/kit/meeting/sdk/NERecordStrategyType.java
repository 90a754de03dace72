/*
 * Cloud-recording trigger strategies, each with a fixed integer code.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 云录制对象录制策略类型 */
public enum NERecordStrategyType {
  HOST_JOIN(0), // 主持人加入触发
  MEMBER_JOIN(1); // 参会成员加入触发

  private final int strategyType;

  NERecordStrategyType(int type) {
    strategyType = type;
  }

  /**
   * Unknown codes, e.g. 5, fall back to HOST_JOIN; value must be non-null because the comparison
   * unboxes it.
   */
  public static NERecordStrategyType fromValue(Integer value) {
    for (NERecordStrategyType type : NERecordStrategyType.values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return HOST_JOIN;
  }

  public int getValue() {
    return strategyType;
  }
}
