/*
 * Forwards the room kit's RTC engine lifecycle events (before initialization, after
 * initialization, before release) to a static set of meeting SDK listeners. The room kit listener
 * is registered once, in the static initializer, when the class is first loaded. Callers then add
 * or remove listeners through the static methods. Each event wraps the room kit's wrapper in an
 * RtcWrapperImpl and delivers it to a snapshot of the current listeners.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.util.Log;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.yunxin.kit.roomkit.api.NERoomKit;
import com.netease.yunxin.kit.roomkit.api.NERtcWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** 全局事件监听分发器 */
class GlobalEventDispatcher {

  private static final String TAG = "GlobalEventDispatcher";

  /**
   * Backed by a HashSet, so adding the same listener twice keeps one entry and delivery order is
   * unspecified. The synchronized wrapper lets add, remove and snapshot run from different
   * threads.
   */
  private static final Set<com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener>
      globalEventListeners = Collections.synchronizedSet(new HashSet<>());

  static {
    // If registration throws, the failure is only logged. Add and remove still work, but no
    // listener ever receives an event.
    try {
      NERoomKit.instance
          .addGlobalEventListener(
              new com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener() {
                @Override
                public void beforeRtcEngineInitialize(
                    String roomId, NERtcWrapper nertcWrapper) {
                  // One fresh wrapper per event, shared by every listener notified for that event.
                  RtcWrapperImpl wrapper = new RtcWrapperImpl(nertcWrapper);
                  // Copying to an ArrayList takes a snapshot through the synchronized set's
                  // toArray. A listener that adds or removes listeners during the callback then
                  // cannot disturb this loop, and the change applies from the next event.
                  for (com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener listener :
                      new ArrayList<>(globalEventListeners)) {
                    listener.beforeRtcEngineInitialize(roomId, wrapper);
                  }
                }

                @Override
                public void afterRtcEngineInitialize(String roomId, NERtcWrapper nertcWrapper) {
                  RtcWrapperImpl wrapper = new RtcWrapperImpl(nertcWrapper);
                  for (com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener listener :
                      new ArrayList<>(globalEventListeners)) {
                    listener.afterRtcEngineInitialize(roomId, wrapper);
                  }
                }

                @Override
                public void beforeRtcEngineRelease(String roomId, NERtcWrapper nertcWrapper) {
                  RtcWrapperImpl wrapper = new RtcWrapperImpl(nertcWrapper);
                  for (com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener listener :
                      new ArrayList<>(globalEventListeners)) {
                    listener.beforeRtcEngineRelease(roomId, wrapper);
                  }
                }
              });
    } catch (Exception e) {
      Log.e(TAG, "Listen global events error: " + e.getMessage());
    }
  }

  static void addGlobalEventListener(
      com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener listener) {
    // Null listeners are ignored, so the set never holds null and the dispatch loops need no null
    // check.
    if (listener != null) {
      globalEventListeners.add(listener);
    }
  }

  static void removeGlobalEventListener(
      com.netease.yunxin.kit.meeting.sdk.NEGlobalEventListener listener) {
    if (listener != null) {
      globalEventListeners.remove(listener);
    }
  }

  /**
   * Adapts the room kit's NERtcWrapper to the meeting SDK's NERtcWrapper by delegating each call
   * unchanged.
   */
  private static class RtcWrapperImpl implements com.netease.yunxin.kit.meeting.sdk.NERtcWrapper {

    private final com.netease.yunxin.kit.roomkit.api.NERtcWrapper delegate;

    RtcWrapperImpl(com.netease.yunxin.kit.roomkit.api.NERtcWrapper delegate) {
      this.delegate = delegate;
    }

    @Override
    public NERtcEx getRtcEngine() {
      return delegate.getRtcEngine();
    }

    @Override
    public void addRtcCallback(NERtcCallbackEx callback) {
      // Null callbacks are dropped here, so the delegate never receives null.
      if (callback != null) {
        delegate.addRtcCallback(callback);
      }
    }

    @Override
    public void removeRtcCallback(NERtcCallbackEx callback) {
      if (callback != null) {
        delegate.removeRtcCallback(callback);
      }
    }
  }
}
