/*
 * Base activity that hosts a single meeting Flutter fragment and forwards activity callbacks to it
 * through IFlutterCallThrough. onCreate installs a fragment factory before the superclass restores
 * any saved fragments, so a restored meeting fragment is rebuilt by MeetingKitLoader rather than
 * by reflection. Subclasses call addFragment after setting their content view. addFragment runs
 * ensureFragment, which finds or creates the fragment and caches it with its call-through cast,
 * then adds it under a fixed tag into the subclass's container. The forwarding overrides read
 * flutterCallThrough, so they need ensureFragment to have run first.
 */
package com.netease.yunxin.kit.meeting.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;

import com.netease.yunxin.kit.meeting.loader.IFlutterCallThrough;
import com.netease.yunxin.kit.meeting.loader.MeetingKitLoader;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

public abstract class NEBaseActivity extends FragmentActivity implements IFlutterCallThrough {
  private static final String TAG_FLUTTER_FRAGMENT = "meeting_flutter_fragment";
  private final String TAG = getClass().getCanonicalName() + "@" + hashCode();
  IFlutterCallThrough flutterCallThrough;
  Fragment flutterFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The factory must be set before super.onCreate, because that call re-creates fragments saved
    // in the bundle; the meeting fragment class is built by the loader and every other class falls
    // back to the default instantiation.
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
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onNewIntent(Intent intent) {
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

  protected abstract int getFragmentContainerId();

  /**
   * Returns the cached fragment if there is one, else one found by tag after re-creation, else a
   * new one from the loader; it throws if the fragment cannot be cast to IFlutterCallThrough,
   * leaving flutterFragment set but flutterCallThrough unassigned.
   */
  protected final Fragment ensureFragment() {
    if (flutterFragment != null) {
      return flutterFragment;
    }
    flutterFragment = getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT);
    if (flutterFragment == null) {
      flutterFragment = MeetingKitLoader.getInstance().createDefaultMeetingFlutterFragment();
    }
    if (IFlutterCallThrough.class.isInstance(flutterFragment)) {
      flutterCallThrough = IFlutterCallThrough.class.cast(flutterFragment);
    } else {
      throw new RuntimeException("FlutterFragment must implements 'IFlutterCallThrough'");
    }
    return flutterFragment;
  }

  protected final void addFragment() {
    if (flutterFragment == null) {
      ensureFragment();
    }
    // The isAdded check keeps a fragment found by tag, which is already attached after a restore,
    // from being added a second time.
    if (!flutterFragment.isAdded()) {
      getSupportFragmentManager()
          .beginTransaction()
          .add(getFragmentContainerId(), flutterFragment, TAG_FLUTTER_FRAGMENT)
          .commit();
    }
  }
}
