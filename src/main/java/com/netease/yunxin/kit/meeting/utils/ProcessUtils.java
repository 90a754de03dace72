package com.netease.yunxin.kit.meeting.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
  /** The main process is the one named after the package. */
  public static boolean isMainProcess(Context context) {
    return context.getPackageName().equals(Application.getProcessName());
  }
}
