/*
 * Start options; defaults keep the deprecated no-cloud-record flag true, waiting room and guest
 * join off, and cloudRecordConfig null until set.
 */
package com.netease.yunxin.kit.meeting.sdk;

public class NEStartMeetingOptions extends NEMeetingOptions {
  /** 是否禁止云录制，请使用 {@link #cloudRecordConfig} 替换 */
  @Deprecated public boolean noCloudRecord = true;

  /** 是否开启等候室 */
  public boolean enableWaitingRoom = false;
  /** 是否允许访客加入 */
  public boolean enableGuestJoin = false;

  /** 云录制配置 */
  public NECloudRecordConfig cloudRecordConfig;
}
