package com.netease.yunxin.kit.meeting.loader;

import android.content.Intent;

/**
 * Flutter 生命周期回调透传接口
 */
public interface IFlutterCallThrough {

  /**
   * Dispatch incoming result to the correct fragment.
   */
  void onActivityResult(int requestCode, int resultCode, Intent data);

  /**
   * Informs this {@code Fragment} that the back button has been pressed.
   */
  void onBackPressed();

  /**
   * Informs this {@code Fragment} that Android has granted it the given permissions.
   */
  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  /**
   * Informs this {@code Fragment} that the {@link Activity} that owns this {@code Fragment} has been resumed and any loaded Flutter
   * app in this {@code Fragment} should also resume.
   */
  void onPostResume();

  /**
   * Informs this {@code Fragment} that the {@link Activity} that owns this {@code Fragment} is about to go
   * to the background.
   */
  void onUserLeaveHint();


  /**
   * Forwards the system memory-trim level to the embedded Flutter side.
   */
  void onTrimMemory(int level);

  /**
   * Forwards a new intent delivered to the hosting activity.
   */
  void onNewIntent(Intent intent);
}
