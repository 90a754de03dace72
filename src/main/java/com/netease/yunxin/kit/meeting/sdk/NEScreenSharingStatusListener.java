/*
 * Screen-sharing callback; each Event carries a status plus an integer argument, the argument
 * final and the status reassignable.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 屏幕共享事件监听 */
public interface NEScreenSharingStatusListener {
  void onScreenSharingStatusChanged(Event event);

  class Event {
    public final int arg;

    public NEScreenSharingStatus status;

    public Event(NEScreenSharingStatus status, int arg) {
      this.status = status;
      this.arg = arg;
    }
  }
}
