package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/**
 * 预定会议状态监听器，请使用 {@link NEPreMeetingListener} 替换
 *
 * @see NEPreMeetingListener
 */
@Deprecated
public interface NEScheduleMeetingStatusListener extends NEPreMeetingListener {
  /**
   * Bridges the new callback to the old one. Every change is reported with isAdded true, so
   * removals look like additions.
   */
  @Override
  default void onMeetingItemInfoChanged(List<NEMeetingItem> meetingItemList) {
    onScheduleMeetingStatusChange(meetingItemList, true);
  }

  /**
   * 预定会议状态变化
   *
   * @param meetingItemList 预定会议列表
   * @param isAdded 是否为新增预定会议
   */
  void onScheduleMeetingStatusChange(List<NEMeetingItem> meetingItemList, boolean isAdded);
}
