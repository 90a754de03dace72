/*
 * Lifecycle states reported for screen sharing, from idle through waiting and started to ended.
 */
package com.netease.yunxin.kit.meeting.sdk;

public enum NEScreenSharingStatus {
  /** 空闲 */
  SCREEN_SHARING_STATUS_IDLE,
  /** 等待共享 */
  SCREEN_SHARING_STATUS_WAITING,
  /** 共享中 */
  SCREEN_SHARING_STATUS_STARTED,
  /** 结束共享 */
  SCREEN_SHARING_STATUS_ENDED,
}
