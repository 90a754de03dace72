/*
 * Single-method callback interface that is handed a list of meeting items.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

public interface NEPreMeetingListener {

  /** 预约会议列表变化回调 */
  void onMeetingItemInfoChanged(List<NEMeetingItem> items);
}
