/*
 * One-method reply channel handed to a stateful menu click handler.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/** 有状态菜单点击后，应用用它回复是否切换到新状态 */
public interface NEMenuStateController {
  void didStateTransition(boolean transition, Object subScene);
}
