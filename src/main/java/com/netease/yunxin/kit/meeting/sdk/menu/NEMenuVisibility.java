/*
 * Who sees a menu item: everyone, everyone except the host, or the host alone.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/** 菜单可见性；ordinal 上送 */
public enum NEMenuVisibility {
  VISIBLE_ALWAYS,
  VISIBLE_EXCLUDE_HOST,
  VISIBLE_TO_HOST_ONLY
}
