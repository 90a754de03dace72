package com.netease.yunxin.kit.meeting.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
  /** Runs at once on the main thread, otherwise posts to it. */
  public static void runOnMainThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }
}
