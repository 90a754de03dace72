/*
 * Listener notified of meeting status changes, each delivered as an Event.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议状态监听 */
public interface NEMeetingStatusListener {
  void onMeetingStatusChanged(Event event);

  /**
   * Immutable snapshot: all three fields are final and set only by the constructor.
   */
  class Event {
    public final NEMeetingStatus status;
    public final int arg;
    public final Object obj;

    public Event(NEMeetingStatus status, int arg, Object obj) {
      this.status = status;
      this.arg = arg;
      this.obj = obj;
    }
  }
}
