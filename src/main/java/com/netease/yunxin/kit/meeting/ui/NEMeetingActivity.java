/*
 * Meeting-screen activity that hosts the meeting Flutter fragment directly, with the same fragment
 * factory and callback forwarding pattern as NEBaseActivity. onCreate gates the launch and
 * finishes at once in three cases: the SDK is not initialized, no meeting is active and no launch
 * request is pending, or the intent asks for a return-to launch. Otherwise it builds the container
 * and lets content draw behind a translucent status bar. It then attaches the fragment and
 * registers the activity with MeetingActivityRefWatcher. onResume marks the launch request
 * finished, and picture-in-picture changes minimize or restore the meeting through the meeting
 * service.
 */
package com.netease.yunxin.kit.meeting.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import com.netease.yunxin.kit.meeting.impl.MeetingActivityLauncher;
import com.netease.yunxin.kit.meeting.impl.MeetingActivityRefWatcher;
import com.netease.yunxin.kit.meeting.loader.IFlutterCallThrough;
import com.netease.yunxin.kit.meeting.loader.MeetingKitLoader;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingKit;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingStatus;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

/** 会控界面 */
public class NEMeetingActivity extends FragmentActivity implements IFlutterCallThrough {
  private static final String TAG_FLUTTER_FRAGMENT = "meeting_flutter_fragment";
  private static final int FRAGMENT_CONTAINER_ID = View.generateViewId();
  /**
   * The hash code in the tag lets log lines from different instances be told apart.
   */
  private final String TAG = "NEMeetingActivity@" + hashCode();
  IFlutterCallThrough flutterCallThrough;
  Fragment flutterFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      LogUtils.i(TAG, "NEMeetingActivity is restoring from saved state");
    }
    // Turning off decor fitting lets the layout extend under the system bars, which matches the
    // fullscreen layout flags set later.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    getSupportFragmentManager()
        .setFragmentFactory(
            new FragmentFactory() {
              @NonNull
              @Override
              public Fragment instantiate(
                  @NonNull ClassLoader classLoader, @NonNull String className) {
                LogUtils.i(TAG, "fragment factory instantiate fragment: " + className);
                if (MeetingKitLoader.MEETING_FLUTTER_FRAGMENT_CLASS.equals(className)) {
                  return MeetingKitLoader.getInstance().createDefaultMeetingFlutterFragment();
                } else {
                  return super.instantiate(classLoader, className);
                }
              }
            });
    // Passing null instead of savedInstanceState keeps the superclass from restoring the previous
    // instance's saved state, including its fragments.
    super.onCreate(null);
    String reason = null;
    // The no-request reason is computed up front but is applied only when the SDK is initialized
    // and no meeting is active.
    String noRequestReason =
        !MeetingActivityLauncher.hasLaunchRequest() ? "ignore launch without requested" : null;
    if (NEMeetingKit.getInstance().isInitialized()) {
      NEMeetingStatus status = NEMeetingKit.getInstance().getMeetingService().getMeetingStatus();
      LogUtils.i(TAG, "current meeting status: " + status);
      // 会议进行中时允许启动，否则需要有启动请求
      if (!NEMeetingStatus.isMeetingActive(status)) {
        reason = noRequestReason;
      }
    } else {
      reason = "ignore launch due to sdk uninitialized";
    }
    // Worked cases: with the SDK initialized and a meeting active, reason stays null and creation
    // continues. With the SDK initialized, no active meeting and no launch request, the no-request
    // reason is set and the activity finishes. With the SDK uninitialized, it always finishes.
    if (!TextUtils.isEmpty(reason)) {
      LogUtils.w(TAG, reason);
      finish();
      return;
    }
    // A launch of the return-to type also finishes here, after passing the checks, without
    // building any UI.
    if (MeetingActivityLauncher.LAUNCH_TYPE_RETURN_TO.equals(getIntent().getStringExtra(MeetingActivityLauncher.LAUNCH_TYPE_KEY))) {
      finish();
      return;
    }

    setContentView(createFragmentContainer());
    configureStatusBarForFullscreenFlutterExperience();
    initMeetingFlutterFragment();
    MeetingActivityRefWatcher.addReference(this);
    LogUtils.i(TAG, "onCreate");
  }

  private View createFragmentContainer() {
    FrameLayout container = new FrameLayout(this);
    container.setId(FRAGMENT_CONTAINER_ID);
    container.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return container;
  }

  /** 配置顶部 statusBar 半透明，布局延伸到 statusBar 区域，由 Flutter 绘制顶部区域。 */
  private void configureStatusBarForFullscreenFlutterExperience() {
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // 0x40000000 is ARGB black with alpha 0x40, about 25% opacity, which gives the translucent bar
    // described above.
    window.setStatusBarColor(0x40000000);
    window
        .getDecorView()
        .setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  /**
   * Reuses a fragment already registered under the tag, or else creates one and adds it. It then
   * caches the call-through cast and throws if the fragment does not implement
   * IFlutterCallThrough.
   */
  private void initMeetingFlutterFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    flutterFragment = fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);
    if (flutterFragment == null) {
      flutterFragment = MeetingKitLoader.getInstance().createDefaultMeetingFlutterFragment();
      fragmentManager
          .beginTransaction()
          .add(FRAGMENT_CONTAINER_ID, flutterFragment, TAG_FLUTTER_FRAGMENT)
          .commit();
    }
    if (IFlutterCallThrough.class.isInstance(flutterFragment)) {
      flutterCallThrough = IFlutterCallThrough.class.cast(flutterFragment);
    } else {
      throw new RuntimeException("FlutterFragment must implements 'IFlutterCallThrough'");
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LogUtils.i(TAG, "onConfigurationChanged");
  }

  @Override
  public void onNewIntent(Intent intent) {
    // This override and the other forwarding overrides depend on flutterCallThrough, which is set
    // only when onCreate reaches initMeetingFlutterFragment.
    flutterCallThrough.onNewIntent(intent);
    super.onNewIntent(intent);
    LogUtils.i(TAG, "onNewIntent");
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    flutterCallThrough.onPostResume();
    LogUtils.i(TAG, "onPostResume");
  }

  @Override
  public void onUserLeaveHint() {
    flutterCallThrough.onUserLeaveHint();
  }

  @Override
  public void onBackPressed() {
    flutterCallThrough.onBackPressed();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    flutterCallThrough.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    flutterCallThrough.onTrimMemory(level);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    flutterCallThrough.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Marks the launch request as handled once the screen is resumed; onCreate checks
    // hasLaunchRequest whenever no meeting is active.
    MeetingActivityLauncher.finishLaunchRequest();
    LogUtils.i(TAG, "onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    LogUtils.i(TAG, "onPause");
  }

  @Override
  protected void onStop() {
    super.onStop();
    LogUtils.i(TAG, "onStop");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.i(TAG, "onDestroy");
  }

  @Override
  public void onPictureInPictureModeChanged(
      boolean isInPictureInPictureMode, Configuration newConfig) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    // Entering picture-in-picture minimizes the meeting and leaving it restores fullscreen; both
    // callbacks only log and ignore the result code.
    if (isInPictureInPictureMode) {
      NEMeetingKit.getInstance()
          .getMeetingService()
          .minimizeCurrentMeeting(
              (code, msg, data) -> {
                LogUtils.i(TAG, "onPictureInPictureModeChanged return mini meeting");
              });
    } else {
      NEMeetingKit.getInstance()
          .getMeetingService()
          .fullscreenCurrentMeeting(
              (code, msg, data) ->
                  LogUtils.i(TAG, "onPictureInPictureModeChanged return full meeting"));
    }
  }
}
