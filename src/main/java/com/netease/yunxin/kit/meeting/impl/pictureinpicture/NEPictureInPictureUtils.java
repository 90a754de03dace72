/*
 * Moves the given activity into picture-in-picture when the current meeting allows it. The checks
 * run in order: first the static isEnablePictureInPicture flag, then the meeting status (idle,
 * failed or waiting stops it), then, inside the asynchronous meeting-info callback, a room context
 * found by meeting number whose local member is not sharing the screen.
 */
package com.netease.yunxin.kit.meeting.impl.pictureinpicture;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;

import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus;
import com.netease.yunxin.kit.meeting.utils.LogUtils;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomKit;

public class NEPictureInPictureUtils {

  private static final String TAG = "NEPictureInPictureUtils";
  /**
   * Static and shared by every caller; enterPictureInPictureMode returns early while it is false.
   */
  public static boolean isEnablePictureInPicture;

  public static void enterPictureInPictureMode(Activity activity) {
    if (!isEnablePictureInPicture) {
      LogUtils.i(TAG, "current meeting is not enable pictureInPicture");
      return;
    }

    NEMeetingStatus status = NEMeetingKit.getInstance().getMeetingService().getMeetingStatus();
    if (status == NEMeetingStatus.MEETING_STATUS_IDLE
        || status == NEMeetingStatus.MEETING_STATUS_FAILED
        || status == NEMeetingStatus.MEETING_STATUS_WAITING) {
      LogUtils.i(TAG, "current meeting status: " + status + "no start pip");
      return;
    }
    // The switch into picture-in-picture happens inside this callback, so it can occur after the
    // method has already returned.
    NEMeetingKit.getInstance().getMeetingService().getCurrentMeetingInfo((code, msg, data) -> {
      if (!TextUtils.isEmpty(data.meetingNum)) {
        NERoomContext roomContext =
            NERoomKit.getInstance().getRoomService().getRoomContext(data.meetingNum);
        if (roomContext == null) {
          LogUtils.i(TAG, "current roomContext null");
          return;
        }
        if (!roomContext.getLocalMember().isSharingScreen()) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the window is requested with a 9:16 portrait aspect ratio; older
            // versions use the parameterless call.
            activity.enterPictureInPictureMode(
                new PictureInPictureParams.Builder().setAspectRatio(new Rational(9, 16)).build());
          } else {
            activity.enterPictureInPictureMode();
          }
        }
      }
    });
  }
}
