/*
 * Callback the meeting UI invokes when an app-injected menu item is clicked, passing the activity,
 * click details, meeting info and a state controller.
 */
package com.netease.yunxin.kit.meeting.sdk;

import android.app.Activity;

import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuClickInfo;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuStateController;

/** 自定义菜单点击监听；有状态菜单通过 controller 回复新状态 */
public interface NEMeetingOnInjectedMenuItemClickListener {
  void onInjectedMenuItemClick(
      Activity activity,
      NEMenuClickInfo clickInfo,
      NEMeetingInfo meetingInfo,
      NEMenuStateController stateController);
}
