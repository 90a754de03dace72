/*
 * Only state 1 counts as checked; 0, 2 or any other value does not.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/** 菜单项状态：0 未选中，1 选中 */
public class NEMenuItemStates {
  public static boolean isChecked(int state) {
    return state == 1;
  }
}
