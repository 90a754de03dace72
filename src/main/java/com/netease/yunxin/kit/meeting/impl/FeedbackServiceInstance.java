/*
 * Sends user feedback and opens a feedback screen through the "feedback" service; the screen is
 * launched only after the messaging layer reports success.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEFeedback;
import com.netease.yunxin.kit.meeting.sdk.NEFeedbackService;
import com.netease.yunxin.kit.meeting.ui.NEFeedbackActivity;

public class FeedbackServiceInstance extends BaseService implements NEFeedbackService {
  @Override
  protected String getServiceName() {
    return "feedback";
  }

  @Override
  public void feedback(NEFeedback feedback, NECallback<Void> cb) {
    // feedback must be non-null because toJson is called on it before sending.
    invokeMethod("feedback", feedback.toJson(), new FlutterResult<>(cb));
  }

  @Override
  public void loadFeedbackView(Context ctx, Class<? extends Activity> clazz, NECallback<Void> cb) {
    invokeMethod("loadFeedbackView", null, new FlutterResult<>(new NEVoidCallbackAdapter<Void>(cb) {
      @Override
      public void onResult(int code, String msg, Void data) {
        // 0 means success
        if (code == 0) {
          Class<? extends Activity> cls = clazz;
          // Without a caller-supplied class, the built-in feedback activity is used.
          if (cls == null) {
            cls =  NEFeedbackActivity.class;
          }
          Intent intent = new Intent(ctx, cls);
          // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
          if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }

          ctx.startActivity(intent);
        }

        // The callback receives the result whether or not the screen was opened.
        super.onResult(code, msg, data);
      }
    }));
  }
}
